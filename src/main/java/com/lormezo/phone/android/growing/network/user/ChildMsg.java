/*
 * Holds one child record and converts it to and from the tagged wire format read by
 * MessageInputStream and written by MessageOutputStream. copyFrom reads tags one at a time and
 * hands each one to set. set fills the matching field and reports whether it knew the tag, and
 * copyFrom skips any tag it did not know. getSerializedSize and writeTo go through the same eleven
 * field numbers in the same order, with the same conditions for leaving a field out, so the
 * computed size matches the bytes written.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.protobuf.DataSizeCalculator;
import com.lormezo.phone.android.growing.network.protobuf.MessageInputStream;
import com.lormezo.phone.android.growing.network.protobuf.MessageOutputStream;
import com.lormezo.phone.android.growing.network.protocal.BaseMessage;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;

import java.io.IOException;
import java.util.LinkedList;

public class ChildMsg extends BaseMessage {
	private long serId;
	private String name;
	private String gender;
	private long birthDate;
	private long dueDate;
	private long lastMenstrualDate;
	private int gestationBirth;
	private String byWeight;
	private long creationDate;
	/**
	 * Nested message for field 10; when it is null, it is left out of both the size and the
	 * output.
	 */
	private BufferDataMsg avatar;
	/**
	 * Written and read as an enum value under field 11.
	 */
	private int type;

	public ChildMsg() {
	
	}
	

	public long getSerId() {
		return serId;
	}

	public void setSerId(long serId) {
		this.serId = serId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public long getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(long birthDate) {
		this.birthDate = birthDate;
	}

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public long getLastMenstrualDate() {
		return lastMenstrualDate;
	}

	public void setLastMenstrualDate(long lastMenstrualDate) {
		this.lastMenstrualDate = lastMenstrualDate;
	}

	public int getGestationBirth() {
		return gestationBirth;
	}

	public void setGestationBirth(int gestationBirth) {
		this.gestationBirth = gestationBirth;
	}

	public String getByWeight() {
		return byWeight;
	}

	public void setByWeight(String byWeight) {
		this.byWeight = byWeight;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public BufferDataMsg getAvatar() {
		return this.avatar;
	}

	public void setAvatar(BufferDataMsg value) {
		this.avatar = value;
	}
	
	/**
	 * Returns the raw bytes inside the avatar buffer, so avatar must be non-null before this is
	 * called.
	 */
	public byte[] getAvatarDatas(){
		return this.avatar.getBuffer().getBytes();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Decodes the value for one tag into childmsg and returns true. For a tag outside 1 to 11 it
	 * reads nothing and returns false, so the caller can skip that field.
	 */
	public static boolean set(MessageInputStream mis, ChildMsg childmsg, int tag) throws IOException {
		switch (tag) {
		case 1:
			childmsg.serId = mis.readLong();
			break;
		case 2:
			childmsg.name = mis.readString();
			break;
		case 3:
			childmsg.gender = mis.readString();
			break;
		case 4:
			childmsg.birthDate = mis.readLong();
			break;
		case 5:
			childmsg.dueDate = mis.readLong();
			break;
		case 6:
			childmsg.lastMenstrualDate = mis.readLong();
			break;
		case 7:
			childmsg.gestationBirth = mis.readInt32();
			break;
		case 8:
			childmsg.byWeight = mis.readString();
			break;
		case 9:
			childmsg.creationDate = mis.readLong();
			break;
		case 10:
			// Field 10 arrives as a list of length-delimited byte arrays. Each array is decoded
			// into its own BufferDataMsg and assigned in turn, so when several are present the
			// last one is kept.
			LinkedList<byte[]> listAvatar = mis.readBytesList(tag);
			int avatarSize = listAvatar.size();
			for (int i = 0; i < avatarSize; i++) {
				byte[] _byteArray = listAvatar.get(i);
				BufferDataMsg bufferdatamsg = new BufferDataMsg();
				MessageInputStream mis1 = new MessageInputStream(_byteArray);
				boolean b1 = true;
				// Reads tags from the nested stream until BufferDataMsg.parseField returns false.
				// The check at the top runs only after a parse, so the loop always reads at least
				// one tag.
				do {
					if (b1 != true) {
						break;
					}
					int tag1 = BaseMessage.readTag(mis1);
					b1 = BufferDataMsg.parseField(mis1, bufferdatamsg, tag1);
				} while (true);				
				childmsg.avatar = bufferdatamsg;
			}
			break;
		case 11:
			childmsg.type = mis.readEnum();
			break;
		default:
			return false;
		}

		return true;
	}

	/**
	 * Builds a ChildMsg from a complete encoded buffer. Reading stops once readTag yields zero or
	 * less, and any field never seen keeps its Java default of 0 or null.
	 */
	public static ChildMsg copyFrom(byte[] _byteArray) throws IOException {
		MessageInputStream mis = new MessageInputStream(_byteArray);
		int tag = BaseMessage.readTag(mis);
		ChildMsg childmsg = new ChildMsg();
		while (tag > 0) {
			boolean b = set(mis, childmsg, tag);
			if (b != true)
				mis.skipField();
			tag = BaseMessage.readTag(mis);
		}
		return childmsg;
	}

	@Override
	public final int getSerializedSize() {
		int size = 0;
		size += DataSizeCalculator.computeInt64Size(1, serId);
		size += DataSizeCalculator.computeStringSize(2, name);
		size += DataSizeCalculator.computeStringSize(3, gender);
		size += DataSizeCalculator.computeInt64Size(4, birthDate);
		size += DataSizeCalculator.computeInt64Size(5, dueDate);
		size += DataSizeCalculator.computeInt64Size(6, lastMenstrualDate);
		size += DataSizeCalculator.computeInt32Size(7, gestationBirth);
		// byWeight is counted only when SdkUtil.isEmpty rejects it as empty. writeTo applies the
		// same test, which keeps the size equal to the bytes written.
		if(!SdkUtil.isEmpty(byWeight)){
			size += DataSizeCalculator.computeStringSize(8, byWeight);
		}
		size += DataSizeCalculator.computeInt64Size(9, creationDate);
		if (avatar != null) {
			// Counts the tag, the length prefix and the nested avatar body.
			size += DataSizeCalculator.computeMessageSize(10, avatar.getSerializedSize());
		}
		size += DataSizeCalculator.computeEnumSize(11, type);
		return size;
	}

	@Override
	public final void writeTo(MessageOutputStream mos) {
		mos.writeUInt64(1, serId);
		mos.writeString(2, name);
		mos.writeString(3, gender);
		mos.writeUInt64(4, birthDate);
		mos.writeUInt64(5, dueDate);
		mos.writeUInt64(6, lastMenstrualDate);
		mos.writeUInt32(7, gestationBirth);
		if(!SdkUtil.isEmpty(byWeight)){
			mos.writeString(8, byWeight);
		}
		mos.writeUInt64(9, creationDate);
		if (avatar != null) {
			// Writes tag 10 with the length of the nested body, then the body itself. The length
			// comes from the same getSerializedSize that the size pass uses.
			mos.writeMessage(10, this.avatar.getSerializedSize());
			this.avatar.writeTo(mos);
		}
		mos.writeEnum(11, type);
    }
}
