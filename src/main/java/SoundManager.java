/*
 * Plays sound effects through MIDP media Players. LoadPlayList creates and realizes one Player per
 * resource. Play sends each effect to channel 0 or 1, chosen by its 2nd-channel flag bit, and
 * records the active Player and last-played effect id for that channel. Release, ReleaseSfx and
 * Stop clear that per-channel state. A playlist must be loaded before Play or IsPlaying can do
 * anything.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager {
	public static final byte KSTMIDI = 0,
							 KSTWAV = 1;
							 
	/**
	 * Indexed by the type codes KSTMIDI and KSTWAV.
	 */
	private static final String[] KMIMETypes = {"audio/midi", "audio/x-wav"};
 
	/**
	 * Bit flags stored per effect; a set 2nd-channel bit routes the effect to channel 1, otherwise
	 * it goes to channel 0.
	 */
	public static final byte KSfxFlgPlayIn2ndChannel = 1,
							 KSfxFlgPlayIn3rdChannel = 2,
							 KSfxFlgResumeAfterInterrupt = 4;
	private int iChannelCnt;
	private byte[] iSfxFlagList;
	private Player[] iPlayerList;
	private boolean iIsSoundOn=true;
	private boolean iIsInitialized;
	public static final int KDefVolume = 100;
	private int[] iVolume;
	private Player[] iPlayer;
	/**
	 * -1 means no effect is associated with the channel.
	 */
	private int[] iLastPlayed;

	public SoundManager(int aChannelCnt){
		iChannelCnt = aChannelCnt;
		int i;
		iVolume = new int[aChannelCnt];
		iPlayer = new Player[aChannelCnt];
		iLastPlayed = new int[aChannelCnt];
		// Counts down from aChannelCnt-1 to 0, e.g. 2 channels visits 1 then 0.
		for (i = aChannelCnt; i--!= 0;){
			iVolume[i] = KDefVolume;
			iLastPlayed[i] = -1;
		}
	}
		 
	private Player InitializePlayer(Player aPlayer, String aFileName, int aType){
		try{
			aPlayer = Manager.createPlayer(getClass().getResourceAsStream(aFileName), KMIMETypes[aType]);
			aPlayer.realize();
		} catch (Throwable e){
			// Returning null leaves the slot empty, so Play later returns false for that effect.
			if (aPlayer != null) aPlayer.close();
			return null;
		}
		return aPlayer;
	}
	
	private boolean InitializeSfx(int aSfxId, String aFileName, int aType){
		if ((iPlayerList[aSfxId] = InitializePlayer(iPlayerList[aSfxId], aFileName, aType)) == null)
			return false;
		return true;
	}
	
	private void ReleaseSfx(int aSfxId){
		// For example, flags 5 (1|4) have bit 1 set, so the effect uses channel 1.
		int channel = (iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel) == 0 ? 0 : 1;
		if (iLastPlayed[channel] == aSfxId){
			iLastPlayed[channel] = -1;
			Stop(channel);
		}
		if (iPlayerList[aSfxId] != null)
			iPlayerList[aSfxId].close();
		iPlayerList[aSfxId] = null;
	}
	
	public void Release(){
		if (!iIsInitialized) return;
		for (int i = 0; i < iSfxFlagList.length; i++)
			ReleaseSfx(i);
		iSfxFlagList = null;
		iIsInitialized = false;
	}
	
	public boolean LoadPlayList(String[] aFileNames, byte[] aTypes, byte[] aFlags){
		// Each load failure leaves a null slot and is not reported; the method still returns true.
		Release();
		iSfxFlagList = aFlags;
		iPlayerList = new Player[aFileNames.length];
		for (int i = 0; i < aFileNames.length; i++)
			InitializeSfx(i, aFileNames[i], aTypes[i]);
		iIsInitialized = true;
		return true;
	}
	
	public boolean ChangeSfxInPlayList(int aSfxId, String aFileName, byte aType, byte aFlags){
		if (!iIsInitialized) return false;
		ReleaseSfx(aSfxId);
		iSfxFlagList[aSfxId] = aFlags;
		return InitializeSfx(aSfxId, aFileName, aType);
	}
	
	public boolean Play(int aSfxId, int aRepeat){
		if (!iIsSoundOn || !iIsInitialized) return true;
		
		int channel;
		// A started Player on channel 0 blocks every Play call, including ones for channel 1.
		if (iPlayer[0] != null && iPlayer[0].getState() == Player.STARTED)
			return true;
		channel = ( iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel ) == 0 ? 0 : 1;
		if (iVolume[channel] == 0) return true;
		if (iLastPlayed[channel] != aSfxId){
			Stop(channel);	
			iPlayer[channel] = iPlayerList[aSfxId];
		} else try{
			iPlayer[channel].stop();
			iPlayer[channel].setMediaTime(-1);
		} catch (Throwable e){};
		// Null when this effect's resource failed to load.
		if (iPlayer[channel] == null) return false;
		iPlayer[channel].setLoopCount(aRepeat);
		try{
			iPlayer[channel].prefetch();
			VolumeControl volCtrl;
			if ((volCtrl = (VolumeControl)iPlayer[channel].getControl("VolumeControl")) != null)
				volCtrl.setLevel(iVolume[channel]);
			iPlayer[channel].start();
		} catch (Throwable e){	
			// Clearing the id makes the next Play call select the Player again.
			iLastPlayed[channel] = -1;
			return false;
		}
		iLastPlayed[channel] = aSfxId;
		return true;
	}
	
	public void Stop(){
		for (int i = 0; i < iChannelCnt; i++)
			Stop(i);
	}
	
	public void Stop(int aChannelId){
		if (iPlayer[aChannelId] == null) return;
		try{
			int state = iPlayer[aChannelId].getState();
			if (state == Player.STARTED || state == Player.PREFETCHED)
				iPlayer[aChannelId].stop();
		} catch(Throwable e){};
		// The channel is cleared even if stop threw.
		iPlayer[aChannelId] = null;
		iLastPlayed[aChannelId] = -1;
	}
	
	public void SetSoundOn(boolean aOn){
		iIsSoundOn = aOn;
		if (!aOn)
			Stop();
	}
	
	public boolean IsSoundOn(){
		return iIsSoundOn;
	}
	
	public void SetVolume(int aChannelId, int aLevel){
		VolumeControl volCtrl;
		// Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
		if (aLevel < 0) aLevel = 0; 
		else if (aLevel > KDefVolume) aLevel = KDefVolume;
		iVolume[aChannelId] = aLevel;
		Player player = iPlayer[aChannelId];
		if (player != null && player.getState() == Player.STARTED)
			if (aLevel != 0){
				if ((volCtrl = (VolumeControl)player.getControl("VolumeControl")) != null)
					volCtrl.setLevel(iVolume[aChannelId]);
			} else
				Stop(aChannelId);
	}
	
	public int GetVolume(int aChannel){
		return iVolume[aChannel];
	}
	
	/**
	 * Reports whether a playlist is loaded, not whether anything is playing.
	 */
	public boolean isMusicPlaying(){
		return iIsInitialized;
	}
	
	public boolean IsPlaying(int aSfxId){
		int channel = (iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel) == 0 ? 0 : 1;
		if (iLastPlayed[channel] == aSfxId && iPlayer[channel].getState() == Player.STARTED) return true;
		return false;
	}
}
