/*
 * Result part of a start reply, with its StartModel read from the JSON key data.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.StartModel;

public class StartRpcResult  {
    public StartModel data;
}
