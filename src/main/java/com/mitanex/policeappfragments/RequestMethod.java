/*
 * Enumerates the two HTTP request methods, GET and POST, as constants.
 */
package com.mitanex.policeappfragments;

public enum RequestMethod 
{
        GET, POST
}
