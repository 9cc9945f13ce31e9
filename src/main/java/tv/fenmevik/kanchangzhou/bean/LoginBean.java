/*
 * A mutable holder of login request parameters. Every field is a String that stays null until its
 * setter runs, and no setter checks or trims its value, so the caller decides which fields a given
 * type fills.
 */
package tv.fenmevik.kanchangzhou.bean;

/**
 * Parameters of one login request. type is the path suffix: oneclick, mobile-code, normal or third.
 */
public class LoginBean {
    /**
     * No default is set, so a bean built without setType has a null type.
     */
    private String type;
    private String account;
    private String password;
    /**
     * Field names keep their underscores, and the accessor names follow them (getOc_access_token).
     * Renaming a field means renaming its getter and setter too, or the property name changes.
     */
    private String oc_access_token;
    private String third_type;
    private String third_code;
    private String mobile;
    private String mobile_code;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOc_access_token() {
        return oc_access_token;
    }

    public void setOc_access_token(String oc_access_token) {
        this.oc_access_token = oc_access_token;
    }

    public String getThird_type() {
        return third_type;
    }

    public void setThird_type(String third_type) {
        this.third_type = third_type;
    }

    public String getThird_code() {
        return third_code;
    }

    public void setThird_code(String third_code) {
        this.third_code = third_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_code() {
        return mobile_code;
    }

    public void setMobile_code(String mobile_code) {
        this.mobile_code = mobile_code;
    }
}
