/*
 * Holds one product's ten text fields. get and set reach a field by name through reflection, so
 * the store and the download copy every column by looping over FIELDS. Each FIELDS entry must
 * equal a public field name here.
 */
package com.example.jiayin.myapplication;

/** One product: what a price label shows. FIELDS names the columns of the store and the server. */
public class shangpin {
    public static final String[] FIELDS = {"code", "name", "price", "madeaddress", "specification",
            "unit", "type", "jiaoyou", "tiaoprice", "tiaounit"};
    public String code = "", name = "", price = "", madeaddress = "", specification = "",
            unit = "", type = "", jiaoyou = "", tiaoprice = "", tiaounit = "";

    public String get(String field) {
        try {
            // An unknown name becomes an IllegalArgumentException that carries that name.
            return (String) shangpin.class.getField(field).get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field);
        }
    }

    public void set(String field, String value) {
        try {
            // null is stored as "", so a field is never null, even when the store reads a SQL NULL
            // column.
            shangpin.class.getField(field).set(this, value == null ? "" : value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field);
        }
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getMadeaddress() { return madeaddress; }
    public void setMadeaddress(String madeaddress) { this.madeaddress = madeaddress; }
    public String getSpecification() { return specification; }
    public String getUnit() { return unit; }
    public String gettype() { return type; }
    public String getjiaoyou() { return jiaoyou; }
    public String gettiaoprice() { return tiaoprice; }
    public void settiaoprice(String tiaoprice) { this.tiaoprice = tiaoprice; }
    public String gettiaounit() { return tiaounit; }
}
