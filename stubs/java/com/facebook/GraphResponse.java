// Stand-in for the Facebook SDK's com.facebook.GraphResponse: an empty answer from the Graph service.
package com.facebook;

public class GraphResponse {
}
