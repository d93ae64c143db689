/*
 * Holds a name, an image URL and a type, each given once to the constructor and handed back
 * unchanged by its getter; nothing checks or changes them.
 */
package com.rentario.bitern.model;

public class Method_Model {

    String name;
    String imageUrl;
    String type;

    public Method_Model(String name, String imageUrl, String type) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }
}
