/*
 * Plain data holder with public id and token string fields and no behavior.
 */
package com.lorveren.secondscreen.api.json.ok;

public class OkPhotosModel {

    public String id;
    public String token;
}
