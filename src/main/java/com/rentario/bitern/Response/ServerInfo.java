package com.rentario.bitern.Response;

/**
 * Body of ApiService.getServers(); the code reads none of its fields.
 */
public class ServerInfo {
}
