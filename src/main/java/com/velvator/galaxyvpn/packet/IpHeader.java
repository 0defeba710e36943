/*
 * Gives named access to the fields of an IPv4 header stored at offset in a byte array. The
 * constructor keeps the caller's array reference, so every getter and setter reads or writes the
 * shared packet in network byte order through IpUtils. A caller wraps a packet, reads the protocol
 * and addresses, and edits fields in place. The header checksum is not changed by these setters;
 * IpUtils.verifyIpChecksum recomputes it and writes it back.
 */
package com.velvator.galaxyvpn.packet;

/**
 * Internet Protocol (IP) header
 */
public class IpHeader {
    /**
     * IPv4 packet types.
     */
    public static final byte PROTOCOL_ICMP = 1;
    public static final byte PROTOCOL_TCP = 6;
    public static final byte PROTOCOL_UDP = 17;
    public static final short ETHER_TYPE_IPV4 = 0x0800;
    /**
     * Byte positions counted from offset; each field's width follows from the gap to the next,
     * e.g. total length at 2–3 and addresses at 12–15 and 16–19.
     */
    static final byte OFFSET_VERSION = 0;
    static final byte OFFSET_TOS = 1;
    static final short OFFSET_TOTAL_LENGTH = 2;
    static final short OFFSET_ID = 4;
    static final short OFFSET_FLAGS_FRAGMENT = 6;
    static final byte OFFSET_TTL = 8;
    public static final byte OFFSET_PROTOCOL = 9;
    static final short OFFSET_CHECKSUM = 10;
    public static final int OFFSET_SRC_ADDR = 12;
    public static final int OFFSET_DST_ADDR = 16;
    /**
     * Size of a header without options, in bytes.
     */
    static final int HEADER_LENGTH = 20;
    public byte[] buffer;
    public int offset;

    public IpHeader(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    public void initDefaults() {
        // Writes 0x45 into byte 0 (version 4, 20-byte header), clears TOS, length, id and flags,
        // and sets TTL 64; protocol, checksum and addresses keep their old bytes.
        setHeaderLength(HEADER_LENGTH);
        setTos((byte) 0);
        setTotalLength(0);
        setId(0);
        setFlagsFragment((short) 0);
        setTtl((byte) 64);
    }

    public int getPayloadLength() {
        // For example, total 60 minus header 20 gives 40; a malformed header can make this
        // negative.
        return getTotalLength() - getHeaderLength();
    }

    public int getHeaderLength() {
        // The low nibble counts 32-bit words, e.g. 0x46 gives 6 * 4 = 24 bytes.
        return (buffer[offset + OFFSET_VERSION] & 0x0F) * 4;
    }

    public void setHeaderLength(int value) {
        // Expects a multiple of 4 from 20 to 60: value / 4 truncates, so 22 becomes 5 words (20
        // bytes), and anything over 60 spills into the version nibble.
        buffer[offset + OFFSET_VERSION] = (byte) ((4 << 4) | value / 4);
    }

    public byte getTos() {
        return buffer[offset + OFFSET_TOS];
    }

    public void setTos(byte value) {
        buffer[offset + OFFSET_TOS] = value;
    }

    public int getTotalLength() {
        // Masked so lengths above 32767 read as positive, e.g. 65535 rather than -1.
        return IpUtils.readShort(buffer, offset + OFFSET_TOTAL_LENGTH) & 0xFFFF;
    }

    public void setTotalLength(int value) {
        IpUtils.writeShort(buffer, offset + OFFSET_TOTAL_LENGTH, (short) value);
    }

    public int getId() {
        return IpUtils.readShort(buffer, offset + OFFSET_ID) & 0xFFFF;
    }

    public void setId(int value) {
        IpUtils.writeShort(buffer, offset + OFFSET_ID, (short) value);
    }

    public short getFlagsFragment() {
        return IpUtils.readShort(buffer, offset + OFFSET_FLAGS_FRAGMENT);
    }

    public void setFlagsFragment(short value) {
        IpUtils.writeShort(buffer, offset + OFFSET_FLAGS_FRAGMENT, value);
    }

    public byte getTtl() {
        return buffer[offset + OFFSET_TTL];
    }

    public void setTtl(byte value) {
        buffer[offset + OFFSET_TTL] = value;
    }

    public byte getProtocol() {
        return buffer[offset + OFFSET_PROTOCOL];
    }

    public void setProtocol(byte value) {
        buffer[offset + OFFSET_PROTOCOL] = value;
    }

    public short getChecksum() {
        return IpUtils.readShort(buffer, offset + OFFSET_CHECKSUM);
    }

    public void setChecksum(short value) {
        IpUtils.writeShort(buffer, offset + OFFSET_CHECKSUM, value);
    }

    public int getSrcAddr() {
        return IpUtils.readInt(buffer, offset + OFFSET_SRC_ADDR);
    }

    public void setSrcAddr(int value) {
        IpUtils.writeInt(buffer, offset + OFFSET_SRC_ADDR, value);
    }

    public int getDstAddr() {
        return IpUtils.readInt(buffer, offset + OFFSET_DST_ADDR);
    }

    public void setDstAddr(int value) {
        IpUtils.writeInt(buffer, offset + OFFSET_DST_ADDR, value);
    }

    @Override
    public String toString() {
        return String.format("%s->%s Pro=%s,HLen=%d", IpUtils.intToIp(getSrcAddr()),
                IpUtils.intToIp(getDstAddr()), getProtocol(), getHeaderLength());
    }
}
