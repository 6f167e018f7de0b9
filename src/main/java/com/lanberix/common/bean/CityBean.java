/*
 * Carries a city's name and code as two independent strings with plain getters and setters;
 * neither value is checked or derived from the other.
 */
package com.lanberix.common.bean;

/**************** 城市实体类 ********************/

public class CityBean {
    private String cityName;
    private String cityCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

}
