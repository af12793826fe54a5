// Stand-in for the native WebRTC media engine (org.webrtc), which can't be had here.
package org.webrtc;

import java.util.LinkedList;

/**
 * Stand-in for the native WebRTC media stream: the lists of its audio and video tracks.
 */
public class MediaStream {
	public final LinkedList<AudioTrack> audioTracks = new LinkedList<AudioTrack>();
	public final LinkedList<VideoTrack> videoTracks = new LinkedList<VideoTrack>();
}
