/*
 * Checked exception carrying no message, cause or fields.
 */
package com.galvadex.audiohybridsearch;

public class ResultSuggestingException extends Exception {

    public ResultSuggestingException () {
        super();
    }
}
