/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.GraphResponse): handed to the GraphRequest
 * stand-in's callback beside the reply object; nothing is read from it here.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
