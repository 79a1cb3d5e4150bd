/*
 * Carries a login request: login name and password, an optional display name and captcha, the kind
 * of client, the client's version string, and where it is, as a city and a longitude and latitude.
 * Every field is set on its own, and none is checked here.
 */
package com.tallavia.guitarmusic.bean;

import com.tallavia.guitarmusic.core.LoginUserType;
import java.io.Serializable;

public class LoginDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private String loginName;
    /**
     * Held exactly as given; nothing in this class hashes or hides it.
     */
    private String password;
    private String name;
    private String captcha;
    /**
     * LoginUserType has the single value APP, so this field is either APP or null.
     */
    private LoginUserType loginUserType;
    /**
     * Kept as a string, so no numeric order between versions is implied here.
     */
    private String versionsNum;
    private String city;
    /**
     * lng and lat are boxed Doubles, so a missing location stays null instead of becoming 0.0,
     * which is a real point on the map.
     */
    private Double lng;
    private Double lat;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public LoginUserType getLoginUserType() {
        return loginUserType;
    }

    public void setLoginUserType(LoginUserType loginUserType) {
        this.loginUserType = loginUserType;
    }

    public String getVersionsNum() {
        return versionsNum;
    }

    public void setVersionsNum(String versionsNum) {
        this.versionsNum = versionsNum;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }
}
