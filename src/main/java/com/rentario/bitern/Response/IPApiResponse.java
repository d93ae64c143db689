/*
 * Carries the timezone string, the only field kept from the IP lookup reply.
 */
package com.rentario.bitern.Response;

public class IPApiResponse {
    public String timezone;
}
