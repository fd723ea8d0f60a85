/*
 * Fixed-size byte store that fills from the front. append copies bytes in after the current
 * length, and readers compare getLength with getCapacity to see how much has arrived.
 */
package melnevex.lib.v3.audio.player;

import logging.Logger;

public class AudioBuffer {
    private byte[] data;

    private int length;

    public AudioBuffer(int downloaderBuffer) {
        Logger.d("LYu.Audio.Input", "create data");
        this.data = new byte[downloaderBuffer];
        this.length = 0;
    }

    /**
     * Appending more than getCapacity minus getLength bytes throws ArrayIndexOutOfBoundsException
     * after the bytes that fit have been written.
     */
    public synchronized void append(byte[] buf) {

        for (byte b : buf) {
            this.data[this.length] = b;
            this.length++;
        }
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public int getCapacity() {
        return data.length;
    }
}
