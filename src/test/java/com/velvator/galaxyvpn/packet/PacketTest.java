/*
 * Checks the packet views against hand-built byte arrays. IpHeader and UdpHeader fields read back
 * what was written at a nonzero offset, and IpUtils converts addresses and byte order both ways.
 * The IP, UDP and TCP checksum checks accept the sample packets. A failed check also writes the
 * recomputed checksum, so checking the same bytes again passes.
 */
package com.velvator.galaxyvpn.packet;

import org.junit.Test;

import java.math.BigInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class PacketTest {
    // 127.0.0.1 -> 127.0.0.2, checksums worked out apart from IpUtils: UDP 12345 -> 53 with "hello",
    // TCP 40000 -> 80 SYN with "hi!" (odd lengths, so the padded last byte counts).
    private static final String UDP_PACKET = "450000211c464000401120837f0000017f00000230390035000d8d9068656c6c6f";
    private static final String TCP_PACKET =
            "4500002b1c464000400620847f0000017f0000029c40005000000001000000005002ffff8be10000686921";

    /**
     * The leading 01 byte carries leading zero bytes and the sign through BigInteger and is then
     * dropped: 0045 becomes 0x010045, bytes 01 00 45, result 00 45.
     */
    private static byte[] bytes(String hex) {
        byte[] raw = new BigInteger("01" + hex, 16).toByteArray();
        byte[] result = new byte[hex.length() / 2];
        System.arraycopy(raw, 1, result, 0, result.length);
        return result;
    }

    @Test
    public void ipAndUdpHeadersReadAndWriteTheirFieldsInPlace() {
        byte[] buffer = new byte[30];
        // Offset 2 shows that every field is read relative to offset, not to the start of the
        // buffer.
        IpHeader ip = new IpHeader(buffer, 2);
        ip.initDefaults();
        // 0x45 is IPv4 with a five-word header, hence the 20-byte header length.
        assertEquals(0x45, buffer[2]);
        assertEquals(20, ip.getHeaderLength());
        assertEquals(64, ip.getTtl());
        assertEquals(0, ip.getTotalLength());

        // 60000 is above Short.MAX_VALUE, so reading it back checks that the length is treated as
        // unsigned.
        ip.setTotalLength(60000);
        ip.setId(0xBEEF);
        ip.setTos((byte) 7);
        ip.setFlagsFragment((short) 0x4000);
        ip.setProtocol(IpHeader.PROTOCOL_UDP);
        ip.setSrcAddr(IpUtils.ipToInt("127.0.0.1"));
        ip.setDstAddr(IpUtils.ipToInt("192.0.2.250"));
        assertEquals(60000, ip.getTotalLength());
        assertEquals(60000 - 20, ip.getPayloadLength());
        assertEquals(0xBEEF, ip.getId());
        assertEquals(7, ip.getTos());
        assertEquals(0x4000, ip.getFlagsFragment());
        // Java bytes are signed, so without the mask 192 reads as -64.
        assertEquals(192, buffer[2 + IpHeader.OFFSET_DST_ADDR] & 0xFF);
        assertEquals("127.0.0.1->192.0.2.250 Pro=17,HLen=20", ip.toString());

        UdpHeader udp = new UdpHeader(buffer, 22);
        // (short) 53000 is stored as -12536; getSrcPort returns the signed short, hence the mask
        // below.
        udp.setSrcPort((short) 53000);
        udp.setDstPort((short) 53);
        udp.setLength(40000);
        assertEquals(53000, udp.getSrcPort() & 0xFFFF);
        assertEquals(40000, udp.getLength());
        assertEquals("53000->53", udp.toString());
        // The UDP fields start at byte 22, after the IP header, so the IP total length is
        // untouched.
        assertEquals(60000, ip.getTotalLength());
    }

    @Test
    public void addressAndByteOrderConversionsRoundTrip() throws Exception {
        int address = IpUtils.ipToInt("192.0.2.200");
        // Big-endian: the bytes C0, 00, 02, C8 are 192, 0, 2, 200.
        assertEquals(0xC00002C8, address);
        assertEquals("192.0.2.200", IpUtils.intToIp(address));
        byte[] octets = IpUtils.toInetAddress(address).getAddress();
        assertArrayEquals(new byte[]{(byte) 192, 0, 2, (byte) 200}, octets);
        assertEquals("192.0.2.200", IpUtils.bytesToIp(octets));
        assertEquals(address, IpUtils.readInt(octets, 0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> IpUtils.ipToInt("192.0.2"));

        // Both conversions reverse the byte order, so applying one after the other restores the
        // value.
        assertEquals((short) 0xCDAB, IpUtils.networkToHostShort((short) 0xABCD));
        assertEquals((short) 0xABCD, IpUtils.hostToNetworkShort(IpUtils.networkToHostShort((short) 0xABCD)));
        assertEquals(0x0100FF80, IpUtils.networkToHostInt(0x80FF0001));
        assertEquals(0x80FF0001, IpUtils.hostToNetworkInt(IpUtils.networkToHostInt(0x80FF0001)));
    }

    @Test
    public void ipTcpAndUdpChecksumsVerifyAndRecomputeInPlace() {
        byte[] udpPacket = bytes(UDP_PACKET);
        IpHeader udpIp = new IpHeader(udpPacket, 0);
        UdpHeader udp = new UdpHeader(udpPacket, 20);
        assertTrue(IpUtils.verifyIpChecksum(udpIp));
        assertTrue(IpUtils.verifyUdpChecksum(udpIp, udp));
        udpPacket[udpPacket.length - 1] ^= 1;
        assertFalse(IpUtils.verifyUdpChecksum(udpIp, udp));
        assertTrue(IpUtils.verifyUdpChecksum(udpIp, udp));

        byte[] tcpPacket = bytes(TCP_PACKET);
        IpHeader tcpIp = new IpHeader(tcpPacket, 0);
        TcpHeader tcp = new TcpHeader(tcpPacket, 20);
        assertTrue(IpUtils.verifyTcpChecksum(tcpIp, tcp));
        // 0x8BE1 is the checksum stored in TCP_PACKET at byte 36: 20 bytes of IP header plus 16.
        assertEquals((short) 0x8BE1, tcp.getChecksum());
        // Byte 25 lies in the sequence number, bytes 24 to 27.
        tcpPacket[25] ^= 1;
        assertFalse(IpUtils.verifyTcpChecksum(tcpIp, tcp));
        assertTrue(IpUtils.verifyTcpChecksum(tcpIp, tcp));

        tcpIp.setTtl((byte) 1);
        assertFalse(IpUtils.verifyIpChecksum(tcpIp));
        assertTrue(IpUtils.verifyIpChecksum(tcpIp));

        // A total length of 10 is shorter than the 20-byte IP header, so neither check passes.
        tcpIp.setTotalLength(10);
        udpIp.setTotalLength(10);
        assertFalse(IpUtils.verifyTcpChecksum(tcpIp, tcp));
        assertFalse(IpUtils.verifyUdpChecksum(udpIp, udp));
    }
}
