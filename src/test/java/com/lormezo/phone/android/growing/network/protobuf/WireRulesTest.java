/*
 * Pins the byte-level protobuf encoding that MessageOutputStream writes, MessageInputStream reads
 * and DataSizeCalculator sizes. Each test sizes a buffer exactly and writes fields into it, then
 * compares the whole byte array and reads the fields back one by one. getFieldNumber comes before
 * each read and returns 0 at the end of input. The protocol message classes are checked for
 * length-prefixed nesting, repeated fields and skipped unknown fields.
 */
package com.lormezo.phone.android.growing.network.protobuf;

import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.HeaderMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestMsg;
import com.lormezo.phone.android.growing.network.protocal.ResponseMsg;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The encoding rules both ends rely on (/work/tools/wire-decisions.md §1): protobuf wire format. */
public class WireRulesTest {

	/**
	 * Narrows each int to a byte so that values above 0x7f can be written as unsigned hex
	 * literals.
	 */
	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	@Test
	public void varintsAreBase128LittleEndian() throws Exception {
		// The buffer must be exactly the computed size, because the expected array is compared
		// whole.
		byte[] b = new byte[DataSizeCalculator.computeInt32Size(1, 300) + DataSizeCalculator.computeInt64Size(2, 1400000000000L)];
		MessageOutputStream out = new MessageOutputStream(b);
		out.writeInt(1, 300);
		out.writeUInt64(2, 1400000000000L);
		// Tag 0x08 is field 1 with wire type 0. 300 gives its low seven bits 0x2c plus the
		// continuation bit, 0xac, then 300>>7 = 2. Tag 0x10 starts field 2.
		assertArrayEquals(bytes(0x08, 0xac, 0x02, 0x10, 0x80, 0xe0, 0x82, 0xb4, 0xdf, 0x28), b);
		MessageInputStream in = new MessageInputStream(b);
		assertEquals(1, in.getFieldNumber());
		assertEquals(300, in.readInt32());
		assertEquals(2, in.getFieldNumber());
		assertEquals(1400000000000L, in.readLong());
		// A field number of 0 marks the end of the input.
		assertEquals(0, in.getFieldNumber());
	}

	@Test
	public void negativeInt32IsTenBytesSignExtended() throws Exception {
		byte[] b = new byte[DataSizeCalculator.computeInt32Size(1, -3)];
		new MessageOutputStream(b).writeInt(1, -3);
		// -3 is sign-extended to 64 bits, so it takes ten varint bytes: 0xfd, eight 0xff, then
		// 0x01.
		assertArrayEquals(bytes(0x08, 0xfd, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0x01), b);
		MessageInputStream in = new MessageInputStream(b);
		in.getFieldNumber();
		assertEquals(-3, in.readInt32());
	}

	@Test
	public void nestedMessagesAreLengthDelimited() throws Exception {
		// resize pads the token, session id and app key to 16, 132 and 36 bytes, which pushes the
		// header past 127 bytes.
		HeaderMsg header = new HeaderMsg().setClientVersion(120).setSessionToken(ByteString.copyFrom("A1".getBytes()).resize(16))
				.setSessionId(ByteString.copyFrom("android-35".getBytes()).resize(132)).setRetryCount(0)
				.setAppKey(ByteString.copyFrom(new byte[0]).resize(36)).setUsername("u1");
		RequestMsg request = new RequestMsg().setHeader(header).setData(new BufferDataMsg().setBufferCopy(bytes(8, 1))).setSdkHash("h").setUuid("id");
		byte[] b = request.toByteArray();
		assertEquals(request.getSerializedSize(), b.length);
		assertEquals(0x0a, b[0]);
		// b[0] 0x0a is field 1, length-delimited; because the header is longer than 127 bytes its
		// length takes two varint bytes, which this expression joins.
		assertEquals(header.getSerializedSize(), (b[1] & 0x7f) | (b[2] << 7));
		// Parsing and re-encoding must give back the same bytes.
		assertArrayEquals(b, RequestMsg.parseFrom(b).toByteArray());

		// Repeated nested messages: consecutive occurrences of one field come back as one list.
		LinkedList<BufferDataMsg> list = new LinkedList<BufferDataMsg>(Arrays.asList(new BufferDataMsg().setBufferCopy(bytes(1)), new BufferDataMsg().setBufferCopy(bytes(2, 3))));
		// Each element gets its own tag and length, so the buffer is the sum of two message sizes
		// plus the trailing int.
		byte[] r = new byte[DataSizeCalculator.computeMessageSize(4, list.get(0).getSerializedSize()) + DataSizeCalculator.computeMessageSize(4, list.get(1).getSerializedSize()) + DataSizeCalculator.computeInt32Size(5, 7)];
		MessageOutputStream out = new MessageOutputStream(r);
		out.writeRepeated(4, 8, list);
		out.writeInt(5, 7);
		MessageInputStream in = new MessageInputStream(r);
		// readMessageList gathers the consecutive field-4 entries as raw bytes and stops before
		// field 5, which is then read as usual.
		LinkedList<byte[]> got = in.readMessageList(in.getFieldNumber());
		assertEquals(2, got.size());
		assertArrayEquals(bytes(2, 3), BufferDataMsg.parseFrom(got.get(1)).getBuffer().getBytes());
		assertEquals(5, in.getFieldNumber());
		assertEquals(7, in.readInt32());
	}

	@Test
	public void unknownFieldsAreSkipped() throws Exception {
		// field 9 varint, 10 fixed64, 1 status {-3, "x"}, 11 fixed32, 12 bytes, 2 data {len 2, 08 07}
		ResponseMsg response = ResponseMsg.parseFrom(bytes(0x48, 0x96, 0x01, 0x51, 1, 2, 3, 4, 5, 6, 7, 8,
				0x0a, 14, 0x08, 0xfd, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0x01, 0x12, 1, 'x',
				0x5d, 1, 2, 3, 4, 0x62, 2, 9, 9, 0x12, 6, 0x08, 2, 0x12, 2, 0x08, 0x07));
		assertEquals(-3, response.getStatus().getCode());
		assertEquals("x", response.getStatus().getMessage());
		assertArrayEquals(bytes(0x08, 0x07), response.getData().getBuffer().getBytes());
	}
}
