/*
 * Holds one collection mapping that CommonClient applies when deserializing a reply. When the
 * call's serviceSign equals serviceSign, collectionName becomes an implicit collection on
 * collectionType, and genericityName becomes an XStream alias for genericityType. The other four
 * fields are read only after that match.
 */
package com.mirolio.net.bean;

/**
 * 集合类型字段的特殊处理配置，用于将响应报文中的list集合类型一一作转换 <br>
 *          1、collectionType：原始报文中最外层的集合类型，与实体中的集合字段类型一致，如List<Apply>类型中的List类型。<br>
 *          2、collectionName：原始报文中集合对象的字段名，与集合类型字段名一致，如List<Apply>类型中的applys字段。<br>
 *          3、genericityType：原始报文中泛型的具体对象类型，与集合泛型类型一致，如List<Apply>类型中的Apply类型。<br>
 *          4、genericityName：原始报文中泛型的具体对象名，与泛型具体类型同名，如List<Apply>类型中的Apply类名。<br>
 *          5、serviceSign：配置接口标示来区分是哪个接口。<br>
 */
public class CollectionParam {

    // List<VO>集合类型字段
    private String collectionName;
    // List<VO>集合类型
    private Class<?> collectionType;
    // List<VO>集合具体类型字段
    private String genericityName;
    // List<VO>集合具体类型
    private Class<?> genericityType;
    // 接口标示
    private Integer serviceSign;

    /**
     * CommonClient passes this to addImplicitCollection as the owner class, so it must be the type
     * that declares the collectionName field.
     */
    public Class<?> getCollectionType() {
        return collectionType;
    }

    public void setCollectionType(Class<?> collectionType) {
        this.collectionType = collectionType;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public Class<?> getGenericityType() {
        return genericityType;
    }

    public void setGenericityType(Class<?> genericityType) {
        this.genericityType = genericityType;
    }

    public String getGenericityName() {
        return genericityName;
    }

    public void setGenericityName(String genericityName) {
        this.genericityName = genericityName;
    }

    /**
     * CommonClient compares this with equals against the call's Integer, so values match by
     * number, not by identity.
     */
    public Integer getServiceSign() {
        return serviceSign;
    }

    public void setServiceSign(Integer serviceSign) {
        this.serviceSign = serviceSign;
    }

    @Override
    public String toString() {
        // Calls getSimpleName on both class fields, so both must be set before this is called.
        return "[serviceSign=" + serviceSign + ",genericityType=" + genericityType.getSimpleName() + ",genericityName="
                + genericityName + ",collectionType=" + collectionType.getSimpleName() + ",collectionName="
                + getCollectionName() + "]";
    }

}
