/*
 * Outer reply envelope that CommonClient parses after renaming the uxunmsg element to
 * CommonRspMsg; outdata holds the AES-encrypted CommonRsp XML.
 */
package com.mirolio.net.message;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class CommonRspMsg {

	/**
	 *  <b>服务端公用返回报文实体</b>
	 */
	
	   private String outdata;
	   private Integer serviceSign;
	   /**
	    * Decrypts to the one-time key in its first 16 characters, followed by the IV.
	    */
	   private String rspsn;
		public String getOutdata() {
			return outdata;
		}
		public void setOutdata(String outdata) {
			this.outdata = outdata;
		}
		public Integer getServiceSign() {
			return serviceSign;
		}
		public void setServiceSign(Integer serviceSign) {
			this.serviceSign = serviceSign;
		}
		public String getRspsn() {
			return rspsn;
		}
		public void setRspsn(String rspsn) {
			this.rspsn = rspsn;
		}
	    
	    

}
