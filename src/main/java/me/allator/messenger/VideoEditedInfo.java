package me.allator.messenger;

/** What the video editor left of a picked video: its source file and the size and turn of the result. */
public class VideoEditedInfo {
    public String originalPath;
    public int resultWidth;
    public int resultHeight;
    public int rotationValue;
}
