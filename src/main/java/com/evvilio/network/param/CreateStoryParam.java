/*
 * Holds the request body for a new story: title, splash and ordered chapters.
 */
package com.evvilio.network.param;

import java.util.List;

public class CreateStoryParam {
    public String title;
    public String splash;
    public List<ChapterParam> data;
}
