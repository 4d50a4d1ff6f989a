/*
 * Serializable chat entry holding an id, a name and a count.
 */
package com.lorveren.secondscreen.api.model;

import java.io.Serializable;

public class MyChatModel implements Serializable {
    public int id;
    public String name;
    public int count;

    public MyChatModel() {
    }
}
