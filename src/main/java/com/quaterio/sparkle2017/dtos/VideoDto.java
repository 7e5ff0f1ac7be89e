/*
 * Serializable video entry: a URL and a title.
 */
package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;

public class VideoDto implements Serializable {

    public String video_url;
    public String title;
}
