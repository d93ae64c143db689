/*
 * Joins the list with the separator between items, so ["a", "b"] and ", " give "a, b".
 */
package com.rentario.bitern.util;

import java.util.List;

public class Utility {

    public static String join(List<String> list, String separator) {
        return String.join(separator, list);
    }
}
