/*
 * Result part of an answer reply: a list of answer models, an extended answer model and a data
 * flag.
 */
package com.lorveren.secondscreen.api.json;

import com.lorveren.secondscreen.api.model.AnswerExtendedModel;
import com.lorveren.secondscreen.api.model.AnswerModel;

import java.util.List;

public class AnswerRpcResult {
    public List<AnswerModel> results;
    public AnswerExtendedModel response;
    public boolean data;

}
