/*
 * Static helpers for IPv4 packet bytes. They convert addresses between int, dotted string, byte
 * array and InetAddress, and read and write big-endian shorts and ints in an array. They also
 * compute the Internet checksum and check it for IP, TCP and UDP, and swap byte order. IpHeader
 * and UdpHeader build all their field access on readShort, readInt, writeShort and writeInt. The
 * verify methods rely on those header objects sharing one packet buffer, and they write the
 * computed checksum into it.
 */
package com.velvator.galaxyvpn.packet;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpUtils {
    public static InetAddress toInetAddress(int addr) {
        byte[] bytes = new byte[4];
        writeInt(bytes, 0, addr);
        try {
            // Returns null if the lookup throws, after printing the stack trace.
            return Inet4Address.getByAddress(bytes);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static String intToIp(int i) {
        return String.format("%s.%s.%s.%s", (i >> 24 & 0xFF), (i >> 16 & 0xFF), (i >> 8 & 0xFF),
                (i & 0xFF));
    }

    public static String bytesToIp(byte[] bytes) {
        return String.format("%s.%s.%s.%s", (bytes[0] & 0xFF), (bytes[1] & 0xFF), (bytes[2] & 0xFF),
                (bytes[3] & 0xFF));
    }

    public static int ipToInt(String ipAddress) {
        String[] ipAddressInArray = ipAddress.split("\\.");

        int result = 0;
        result |= Integer.parseInt(ipAddressInArray[0]) << 24;
        result |= Integer.parseInt(ipAddressInArray[1]) << 16;
        result |= Integer.parseInt(ipAddressInArray[2]) << 8;
        result |= Integer.parseInt(ipAddressInArray[3]);

        return result;
    }

    public static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24)|
                ((data[offset + 1] & 0xFF) << 16)|
                ((data[offset + 2] & 0xFF) << 8)|
                ((data[offset + 3] & 0xFF));
    }

    public static short readShort(byte[] data, int offset) {
        // Returns a signed short, so callers mask with 0xFFFF to get 0 to 65535.
        return (short) (((data[offset] & 0xFF) << 8)|
                ((data[offset + 1] & 0xFF)));
    }

    public static void writeInt(byte[] data, int offset, int value) {
        // High byte first, matching the order readInt and readShort expect.
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) (value);
    }

    public static void writeShort(byte[] data, int offset, short value) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) (value);
    }

    public static short computeChecksum(long sum, byte[] data, int offset, int count) {
        // sum may already hold a pseudo-header total, which is added to the words of data.
        sum += sumWords(data, offset, count);

        // Carries are folded back into the low 16 bits until none remain, since a fold can carry
        // again: 0x1FFFF becomes 0x10000, then 0x1. The result is inverted.
        while (sum >> 16 > 0) {
            sum = (sum & 0xFFFF) + (sum >> 16);
        }

        return (short) ~sum;
    }

    public static long sumWords(byte[] data, int start, int length) {
        long sum = 0;

        while (length > 1) {
            // Each byte pair counts as one unsigned 16-bit word; summing into a long keeps long
            // runs from overflowing.
            sum += readShort(data, start) & 0xFFFF;

            start += 2;
            length -= 2;
        }

        if (length > 0) {
            // A trailing odd byte is treated as the high half of a word padded with zero, e.g. 3
            // bytes add word(0,1) plus byte2 << 8.
            sum += (data[start] & 0xFF) << 8;
        }

        return sum;
    }

    public static boolean verifyIpChecksum(IpHeader ipHeader) {
        short originalChecksum = ipHeader.getChecksum();
        // The checksum field must be zero while summing. The computed value is then written back,
        // so after this call the header holds a valid checksum whatever the return value.
        ipHeader.setChecksum((short) 0);
        short computedChecksum = computeChecksum(0, ipHeader.buffer, ipHeader.offset,
                ipHeader.getHeaderLength());
        ipHeader.setChecksum(computedChecksum);
        return originalChecksum == computedChecksum;
    }

    public static boolean verifyTcpChecksum(IpHeader ipHeader, TcpHeader tcpHeader) {
        // The IP header checksum is rewritten first, and its result does not affect the return
        // value.
        verifyIpChecksum(ipHeader);

        int packetLength = ipHeader.getTotalLength() - ipHeader.getHeaderLength();
        // If this check fails, the TCP checksum is left untouched, but the IP checksum was already
        // rewritten.
        if (packetLength < 0) {
            return false;
        }
        // The pseudo-header is the 8 bytes of source and destination addresses, the protocol and
        // the segment length. The segment is summed from tcpHeader.offset over that length, e.g.
        // total 60 and header 20 give 40 bytes.
        long sum = sumWords(ipHeader.buffer, ipHeader.offset + IpHeader.OFFSET_SRC_ADDR, 8);
        sum += ipHeader.getProtocol() & 0xFF;
        sum += packetLength;
        short originalChecksum = tcpHeader.getChecksum();
        tcpHeader.setChecksum((short) 0);
        short computedChecksum = computeChecksum(sum, tcpHeader.buffer, tcpHeader.offset,
                packetLength);
        tcpHeader.setChecksum(computedChecksum);
        return originalChecksum == computedChecksum;
    }

    public static boolean verifyUdpChecksum(IpHeader ipHeader, UdpHeader udpHeader) {
        // Same steps as verifyTcpChecksum, applied to the UDP header and its data.
        verifyIpChecksum(ipHeader);
        int packetLength = ipHeader.getTotalLength() - ipHeader.getHeaderLength();
        if (packetLength < 0) {
            return false;
        }
        long sum = sumWords(ipHeader.buffer, ipHeader.offset + IpHeader.OFFSET_SRC_ADDR, 8);
        sum += ipHeader.getProtocol() & 0xFF;
        sum += packetLength;
        short originalChecksum = udpHeader.getChecksum();
        udpHeader.setChecksum((short) 0);
        short computedChecksum = computeChecksum(sum, udpHeader.buffer, udpHeader.offset,
                packetLength);
        udpHeader.setChecksum(computedChecksum);
        return originalChecksum == computedChecksum;
    }

    public static short networkToHostShort(short s) {
        // Both short functions do the same byte swap, e.g. 0x1234 becomes 0x3412, so either one
        // undoes the other.
        return (short) ((s & 0xFFFF) >> 8 | (s & 0xFFFF) << 8);
    }

    public static short hostToNetworkShort(short s) {
        return (short) ((s & 0xFFFF) >> 8 | (s & 0xFFFF) << 8);
    }

    public static int networkToHostInt(int s) {
        // Reverses the four bytes, e.g. 0x11223344 becomes 0x44332211; the host and network
        // versions are the same swap.
        return (s << 24) & 0xFF000000 | (s >> 24) & 0xFF | (s >> 8) & 0xFF00 | (s << 8) & 0xFF0000;
    }

    public static int hostToNetworkInt(int s) {
        return (s << 24) & 0xFF000000 | (s >> 24) & 0xFF | (s >> 8) & 0xFF00 | (s << 8) & 0xFF0000;
    }
}
