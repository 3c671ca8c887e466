/*
 * DataItem is a Parcelable row for the DMA option lists, passed into DmaOptionFragment through its
 * argument bundle. The parcel constructor and writeToParcel must keep the same field order.
 * equals, hashCode and toString all cover the same five fields.
 */
package com.eldedex.game.dma

import android.os.Parcel
import android.os.Parcelable

class DataItem(
    private val id: Int,
    val title: String,
    val description: String,
    val subDescription: String = "",
    private var checked: Boolean = false
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them: an int, three strings, then one
     * byte. A null string comes back as "", and any nonzero byte comes back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(subDescription)
        parcel.writeByte(if (checked) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataItem) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (subDescription != other.subDescription) return false
        if (checked != other.checked) return false

        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in with multiplier 31, covering exactly the fields equals compares,
        // so equal items always hash alike.
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + subDescription.hashCode()
        result = 31 * result + (if (checked) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "DataItem(id=$id, title=$title, description=$description, subDescription=$subDescription, checked=$checked)"
    }


    /**
     * Naming the companion CREATOR gives the class the creator that Parcel uses when the list is
     * read back from fragment arguments.
     */
    companion object CREATOR : Parcelable.Creator<DataItem> {
        override fun createFromParcel(parcel: Parcel): DataItem {
            return DataItem(parcel)
        }

        override fun newArray(size: Int): Array<DataItem?> {
            return arrayOfNulls(size)
        }
    }
}
