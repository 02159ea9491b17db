package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;

/**
 * Stand-in for a Play Games invitation to a room, from its inviter.
 */
public class Invitation implements Parcelable {
	private final String mInvitationId;
	private final Participant mInviter;

	public Invitation(String invitationId, Participant inviter) {
		mInvitationId = invitationId;
		mInviter = inviter;
	}

	public String getInvitationId() {
		return mInvitationId;
	}

	public Participant getInviter() {
		return mInviter;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Parcels only the id and the inviter, field by field, since Participant and Player are not
	 * Parcelable here; Play Games' Invitation also carries its participants and creation time.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mInvitationId);
		out.writeString(mInviter.getParticipantId());
		out.writeString(mInviter.getPlayer().getPlayerId());
		out.writeString(mInviter.getDisplayName());
		out.writeInt(mInviter.getStatus());
	}

	public static final Parcelable.Creator<Invitation> CREATOR = new Parcelable.Creator<Invitation>() {
		@Override
		public Invitation createFromParcel(Parcel in) {
			String id = in.readString();
			String participantId = in.readString();
			Player player = new Player(in.readString(), in.readString());
			return new Invitation(id, new Participant(participantId, player, in.readInt()));
		}

		@Override
		public Invitation[] newArray(int size) {
			return new Invitation[size];
		}
	};
}
