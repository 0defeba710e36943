/*
 * Views the 8-byte UDP header that starts at offset in a shared packet buffer, reading and writing
 * its four 16-bit fields high byte first through IpUtils. Setters change the caller's array
 * directly, and IpUtils.verifyUdpChecksum reads and then refills the checksum through getChecksum
 * and setChecksum.
 */
package com.velvator.galaxyvpn.packet;

public class UdpHeader {
    static final short OFFSET_SRC_PORT = 0;
    static final short OFFSET_DST_PORT = 2;
    static final short OFFSET_LENGTH = 4;
    static final short OFFSET_CHECKSUM = 6;
    public byte[] buffer;
    public int offset;

    public UdpHeader(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    /**
     * Ports come back as signed shorts, e.g. 53000 reads negative, so mask with 0xFFFF as toString
     * does.
     */
    public short getSrcPort() {
        return IpUtils.readShort(buffer, offset + OFFSET_SRC_PORT);
    }

    public void setSrcPort(short value) {
        IpUtils.writeShort(buffer, offset + OFFSET_SRC_PORT, value);
    }

    public short getDstPort() {
        return IpUtils.readShort(buffer, offset + OFFSET_DST_PORT);
    }

    public void setDstPort(short value) {
        IpUtils.writeShort(buffer, offset + OFFSET_DST_PORT, value);
    }

    public int getLength() {
        // Masked so values above 32767 stay positive; the field counts header plus data bytes.
        return IpUtils.readShort(buffer, offset + OFFSET_LENGTH) & 0xFFFF;
    }

    public void setLength(int length) {
        IpUtils.writeShort(buffer, offset + OFFSET_LENGTH, (short) length);
    }

    public void setChecksum(short value) {
        IpUtils.writeShort(buffer, offset + OFFSET_CHECKSUM, value);
    }

    public short getChecksum() {
        return IpUtils.readShort(buffer, offset + OFFSET_CHECKSUM);
    }

    @Override
    public String toString() {
        return String.format("%d->%d", getSrcPort() & 0xFFFF, getDstPort() & 0xFFFF);
    }
}
