/*
 * Carries the reply to creating a story and exposes the new story's sid inside a public data list.
 */
package com.evvilio.network.response;

import java.util.List;

/**
 * {"code":0,"data":[{"sid":"..."}]}
 */
public class StoryCreateResponse extends Response {
    public List<Data> data;

    public static class Data {
        private String sid;

        public String getSid() {
            return sid;
        }
    }
}
