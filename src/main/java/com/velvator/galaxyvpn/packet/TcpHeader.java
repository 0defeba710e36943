/*
 * Reads and writes the TCP checksum directly in a shared packet buffer, at offset plus the field's
 * position, so changes land in the packet itself.
 */
package com.velvator.galaxyvpn.packet;

/**
 * View over a TCP header at offset in buffer. All fields are big-endian.
 */
public class TcpHeader {
    /**
     * Byte 16 of a TCP header holds its checksum.
     */
    static final short OFFSET_CHECKSUM = 16;
    public byte[] buffer;
    public int offset;

    public TcpHeader(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    /**
     * IpUtils.verifyTcpChecksum zeroes this field, then writes the computed checksum here.
     */
    public void setChecksum(short value) {
        IpUtils.writeShort(buffer, offset + OFFSET_CHECKSUM, value);
    }

    public short getChecksum() {
        return IpUtils.readShort(buffer, offset + OFFSET_CHECKSUM);
    }
}
