/*
 * Plain mutable holder of an id, a name and an image address with no Gson annotations; it
 * implements Serializable, so Java serialisation can write it, for example as an Intent extra.
 */
package com.privobex.prankcallapp.model;

import java.io.Serializable;

public class SendPrankerModel implements Serializable {

    private String _id;

    private String name;

    private String imgUrl;

    public SendPrankerModel() {
    }

    /**
     * Sets only the id, leaving name and imgUrl null until their setters run.
     */
    public SendPrankerModel(String _id) {
        this._id = _id;
    }

    /**
     * Accessor names keep the field's leading underscore.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
