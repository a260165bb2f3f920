/*
 * Holds the input for one story chapter: uploaded images, a text description and an audio
 * reference. Equality covers all three fields, so two chapters with the same content compare
 * equal.
 */
package com.evvilio.network.param;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterParam implements Serializable {
    public List<OSSUploadFileInfo> images = new ArrayList<>();
    public String describe;
    public String audio;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChapterParam that = (ChapterParam) o;

        // List equality is ordered and compares element by element through
        // OSSUploadFileInfo.equals, so the same images in another order make the chapters unequal.
        if (images != null ? !images.equals(that.images) : that.images != null)
            return false;
        if (describe != null ? !describe.equals(that.describe) : that.describe != null)
            return false;
        return audio != null ? audio.equals(that.audio) : that.audio == null;

    }

    @Override
    public int hashCode() {
        int result = images != null ? images.hashCode() : 0;
        result = 31 * result + (describe != null ? describe.hashCode() : 0);
        result = 31 * result + (audio != null ? audio.hashCode() : 0);
        return result;
    }
}
