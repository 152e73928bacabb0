/*
 * Wraps a SoundPool. init must run first to create the pool, id map and AudioManager; load then
 * maps each game sound id to a pool id, and play looks that id up.
 */
package com.weldavel.dinosaurmatchem;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays short sound effects by game id on the music stream, with at most 4 at once.
 */
public class SoundManager {
	private SoundPool pool;
	private Context context;
	private HashMap<Integer, Integer> soundIds;
	private AudioManager audio;
	
	public void play(int soundId) {
		// Volume is the music stream's current level over its maximum, so 7 of 15 gives about 0.47
		// on both channels.
		float volume = ((float)this.audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)this.audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		this.pool.play(this.soundIds.get(soundId), volume, volume, 1, 0, 1.0F);
	}
	
	public void load(int soundId, int resourceId) {
		this.soundIds.put(soundId, this.pool.load(this.context, resourceId, 1));
	}
	
	public void init(Context context) {
		this.context = context;
		this.pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		this.soundIds = new HashMap<Integer, Integer>();
		this.audio = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
	}
}
