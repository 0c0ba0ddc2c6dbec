package me.allator.messenger;

/** How a picked video was edited: its source and its result size and rotation. */
public class VideoEditedInfo {

    public String originalPath;
    public int resultWidth;
    public int resultHeight;
    public int rotationValue;
}
