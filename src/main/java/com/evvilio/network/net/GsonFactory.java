package com.evvilio.network.net;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

    public Gson createGson() {
        return new GsonBuilder()
                .b()
                .d()
                .c()
                .setDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                .a(FieldNamingPolicy.UPPER_CAMEL_CASE)
                .f()
                .setVersion(1.0D)
                .j();
    }
}
