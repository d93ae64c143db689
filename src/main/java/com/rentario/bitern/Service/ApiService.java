/*
 * Retrofit interface with two GET calls resolved against the client's base URL: one fetches IP
 * details and the other fetches the server list.
 */
package com.rentario.bitern.Service;

import com.rentario.bitern.Response.IPApiResponse;
import com.rentario.bitern.Response.ServerInfo;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    @GET("json/")
    Call<IPApiResponse> getIpInfo();

    @GET("api/load_proxies.php")
    Call<ServerInfo> getServers();

}
