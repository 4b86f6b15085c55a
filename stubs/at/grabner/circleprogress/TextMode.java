// Stand-in for the CircleProgressView library: what CircleProgressView shows in its centre.
package at.grabner.circleprogress;

public enum TextMode {
    /** The text given to setText(String). */
    TEXT
}
