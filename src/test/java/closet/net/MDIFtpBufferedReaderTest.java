/*
 * Feeds canned FTP control replies through an in-memory stream into MDIFtpBufferedReader.
 * readLineUntilLast must skip continuation lines and return each reply's final line. The status,
 * file size, passive address and quoted path are then read from that last reply.
 */
package closet.net;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;

/**
 * 制御コネクションの応答の読み取り。
 */
public class MDIFtpBufferedReaderTest {

	private static MDIFtpBufferedReader reader(String replies) throws Exception {
		// ASCII on both sides keeps one byte per character.
		return new MDIFtpBufferedReader(new ByteArrayInputStream(replies.getBytes("US-ASCII")), "US-ASCII");
	}

	@Test
	public void multiLineReplyAndTransferSize() throws Exception {
		MDIFtpBufferedReader r = reader("230-Welcome\r\n230-to the server\r\n230 Login successful.\r\n"
				+ "150 Opening BINARY mode data connection for a.bin (1234 bytes).\r\n226 Transfer complete.\r\n");
		// The "230-" lines are continuations, and only "230 " ends the reply. The size stays 0
		// when the reply has no byte count.
		assertEquals("230 Login successful.", r.readLineUntilLast());
		assertEquals(230, r.getStatus());
		assertEquals(0, r.getFileSize());
		r.readLineUntilLast();
		assertEquals(150, r.getStatus());
		// The 150 reply's "(1234 bytes)" gives the size, and the following 226 reply resets it to
		// 0, so sizes do not carry over.
		assertEquals(1234, r.getFileSize());
		r.readLineUntilLast();
		assertEquals(0, r.getFileSize());

		// 中間行はコードで始まらなくてもよく、空行もある。最終行は「コード＋空白」
		r = reader("211-Features:\r\n EPRT\r\n\r\n211 End\r\n"
				+ "150 Opening BINARY mode data connection for big.iso (3000000000 bytes).\r\n");
		// Continuation lines may start with a space or be empty.
		assertEquals("211 End", r.readLineUntilLast());
		r.readLineUntilLast();
		assertEquals(150, r.getStatus());
		// 3000000000 does not fit in an int, so the size is capped at Integer.MAX_VALUE.
		assertEquals(Integer.MAX_VALUE, r.getFileSize());
	}

	@Test
	public void passiveAddressAndQuotedPath() throws Exception {
		MDIFtpBufferedReader r = reader("227 Entering Passive Mode (127,0,0,1,195,80).\r\n257 \"/pub\" is the current directory\r\n");
		r.readLineUntilLast();
		// The first four numbers form the address, and the port is 195 * 256 + 80 = 50000.
		assertEquals(List.of("127.0.0.1", "50000"), r.getIPPort());
		r.readLineUntilLast();
		// The 257 reply's path is taken from between the quotes.
		assertEquals("/pub", r.getReturnValue());
	}
}
