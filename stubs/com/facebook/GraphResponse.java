// Stand-in for the Facebook Login SDK (a sign-in service that can't be reached here).
package com.facebook;

/** The answer of a graph request; the app reads only the JSON object handed to its callback. */
public class GraphResponse {
}
