/*
 * Carries an account event code, the sender's process id and user id, and an optional text, and
 * can be written into a Parcel and rebuilt from one. The short factory methods stamp the current
 * process and user ids, while the four-argument one keeps ids supplied by the caller.
 */
package com.bilibili.pangu.base.account.message

import android.os.Parcel
import android.os.Parcelable
import android.os.Process

class AccountMessage private constructor(var what: Int, var pid: Int, var uid: Int, var msg: String?) : Parcelable {
    /**
     * Reads what, pid, uid and msg in the same order writeToParcel writes them; changing one order
     * without the other mixes up the fields.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString())

    companion object {
        fun create(what: Int): AccountMessage {
            return AccountMessage(what, Process.myPid(), Process.myUid(), null)
        }

        fun create(what: Int, msg: String?): AccountMessage {
            return AccountMessage(what, Process.myPid(), Process.myUid(), msg)
        }

        // Used when rebuilding a message that arrived from another process, so the sender's ids
        // are kept instead of being replaced by this process's ids.
        fun create(what: Int, pid: Int, uid: Int, msg: String?): AccountMessage {
            return AccountMessage(what, pid, uid, msg)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AccountMessage> = object : Parcelable.Creator<AccountMessage> {
            override fun createFromParcel(parcel: Parcel): AccountMessage {
                return AccountMessage(parcel)
            }

            override fun newArray(size: Int): Array<AccountMessage?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Two messages are equal only when code, text, pid and uid all match; a null msg equals only
     * another null msg.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is AccountMessage) return false

        if (what != other.what) return false
        if (msg != other.msg) return false
        if (pid != other.pid) return false
        if (uid != other.uid) return false

        return true
    }

    override fun toString(): String {
        return "AccountMessage{" +
                "what=" + what +
                ", pid=" + pid +
                ", uid=" + uid +
                ", msg=" + msg +
                '}'.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(what)
        parcel.writeInt(pid)
        parcel.writeInt(uid)
        parcel.writeString(msg)
    }

    override fun describeContents(): Int {
        return 0
    }
}
