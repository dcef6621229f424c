/*
 * Stand-in for the app's own server (which can't be had): reading request fields and writing reply
 * fields with the client's own protobuf classes (MessageInputStream, MessageOutputStream,
 * DataSizeCalculator), so both sides share one encoding.
 */
package stubserver;

import com.lormezo.phone.android.growing.network.protobuf.ByteString;
import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class Wire {

	private Wire() {
	}

	/**
	 * The fields of one message, read by a schema: kinds.charAt(n - 1) is the kind of field n, 's'
	 * string, 'i' int32/enum, 'l' int64, 'b' bytes or nested message (kept as byte[]). Other field
	 * numbers are skipped. Absent fields read as 0, null or an empty list.
	 */
	static final class In {
		private final Map<Integer, List<Object>> values = new HashMap<Integer, List<Object>>();

		In(byte[] data, String kinds) throws IOException {
			MessageInputStream input = new MessageInputStream(data == null ? new byte[0] : data);
			int field = input.getFieldNumber();
			while (field > 0) {
				char kind = field <= kinds.length() ? kinds.charAt(field - 1) : '-';
				switch (kind) {
				case 's':
					add(field, input.readString());
					break;
				case 'i':
					add(field, Integer.valueOf(input.readInt32()));
					break;
				case 'l':
					add(field, Long.valueOf(input.readLong()));
					break;
				case 'b':
					LinkedList<byte[]> list = input.readMessageList(field);
					for (byte[] item : list) {
						add(field, item);
					}
					break;
				default:
					input.skipField();
					break;
				}
				field = input.getFieldNumber();
			}
		}

		private void add(int field, Object value) {
			List<Object> list = values.get(field);
			if (list == null) {
				list = new ArrayList<Object>();
				values.put(field, list);
			}
			list.add(value);
		}

		private Object last(int field) {
			List<Object> list = values.get(field);
			return list == null ? null : list.get(list.size() - 1);
		}

		boolean has(int field) {
			return values.containsKey(field);
		}

		String s(int field) {
			return (String) last(field);
		}

		int i(int field) {
			Object v = last(field);
			return v == null ? 0 : ((Integer) v).intValue();
		}

		long l(int field) {
			Object v = last(field);
			return v == null ? 0 : ((Long) v).longValue();
		}

		byte[] b(int field) {
			return (byte[]) last(field);
		}
	}

	/**
	 * A reply message built field by field. Ints go out as int32 varints (negative ones sign-extended
	 * to 10 bytes, as the client reads them), longs as int64 varints, strings as UTF-8, and bytes
	 * and nested messages length-delimited. A null string or nested message is left out.
	 */
	static final class Out {
		private final List<Object[]> fields = new ArrayList<Object[]>();

		Out i(int field, int value) {
			fields.add(new Object[] { field, 'i', Integer.valueOf(value) });
			return this;
		}

		Out l(int field, long value) {
			fields.add(new Object[] { field, 'l', Long.valueOf(value) });
			return this;
		}

		Out s(int field, String value) {
			if (value != null) {
				fields.add(new Object[] { field, 's', value });
			}
			return this;
		}

		Out b(int field, byte[] value) {
			if (value != null) {
				fields.add(new Object[] { field, 'b', ByteString.copyFrom(value) });
			}
			return this;
		}

		Out m(int field, Out value) {
			return value == null ? this : b(field, value.toBytes());
		}

		/** A nested message written by the client's own message class. */
		Out m(int field, BaseMessage value) {
			return value == null ? this : b(field, value.toByteArray());
		}

		Out all(int field, List<Out> values) {
			for (Out value : values) {
				m(field, value);
			}
			return this;
		}

		int size() {
			int size = 0;
			for (Object[] f : fields) {
				int field = (Integer) f[0];
				switch ((Character) f[1]) {
				case 'i':
					size += DataSizeCalculator.computeInt32Size(field, (Integer) f[2]);
					break;
				case 'l':
					size += DataSizeCalculator.computeInt64Size(field, (Long) f[2]);
					break;
				case 's':
					size += DataSizeCalculator.computeStringSize(field, (String) f[2]);
					break;
				default:
					size += DataSizeCalculator.computeBytesSize(field, (ByteString) f[2]);
					break;
				}
			}
			return size;
		}

		byte[] toBytes() {
			byte[] buffer = new byte[size()];
			MessageOutputStream output = new MessageOutputStream(buffer);
			for (Object[] f : fields) {
				int field = (Integer) f[0];
				switch ((Character) f[1]) {
				case 'i':
					output.writeInt(field, (Integer) f[2]);
					break;
				case 'l':
					output.writeUInt64(field, (Long) f[2]);
					break;
				case 's':
					output.writeString(field, (String) f[2]);
					break;
				default:
					output.writeBytes(field, (ByteString) f[2]);
					break;
				}
			}
			return buffer;
		}
	}

	/** ResStatusMsg {1 code, 2 message}: both always sent. */
	static Out status(int code, String message) {
		return new Out().i(1, code).s(2, message == null ? "" : message);
	}

	/** BufferDataMsg {1 length, 2 buffer}. */
	static Out buffer(byte[] data) {
		return new Out().i(1, data.length).b(2, data);
	}

	/** Start of a reply of form F: the flat list message, whose field 1 is the status. */
	static Out flat() {
		return new Out().m(1, status(0, "ok"));
	}

	/** Reply form E: ResponseMsg {1 status, 2 BufferDataMsg{inner}}; on an error the status only. */
	static byte[] envelope(int code, String message, Out data) {
		Out reply = new Out().m(1, status(code, message));
		if (data != null) {
			reply.m(2, buffer(data.toBytes()));
		}
		return reply.toBytes();
	}
}
