/*
 * Writes a RestError into an Android Parcel and reads it back, keeping its code, message and raw
 * error body. One IdentityCollection is shared across a whole write or read pass, so an instance
 * already seen is sent as just its key. CREATOR is the entry point Android uses to rebuild the
 * wrapper from a Parcel.
 */
package io.braneren.bepretty_clientes.network

import android.os.Parcel
import android.os.Parcelable
import org.parceler.IdentityCollection
import org.parceler.InjectionUtil
import org.parceler.ParcelWrapper
import org.parceler.ParcelerRuntimeException

class `RestError$$Parcelable`(private var restError: RestError) : Parcelable, ParcelWrapper<RestError> {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        Companion.write(restError, dest, flags, IdentityCollection())
    }

    override fun getParcel(): RestError {
        return restError
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<`RestError$$Parcelable`> = object : Parcelable.Creator<`RestError$$Parcelable`> {
            override fun createFromParcel(`in`: Parcel): `RestError$$Parcelable` {
                return `RestError$$Parcelable`(read(`in`, IdentityCollection()))
            }

            override fun newArray(size: Int): Array<`RestError$$Parcelable`?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun write(restError: RestError, dest: Parcel, flags: Int, identityMap: IdentityCollection) {
            // A value other than -1 means this instance was already written in this pass, so only
            // its key is written.
            val mapKey = identityMap.getKey(restError)
            if (mapKey != -1) {
                dest.writeInt(mapKey)
            } else {
                val newKey = identityMap.put(restError)
                dest.writeInt(newKey)
                // Fields go out in the fixed order key, code, message, errorJsonBody; read must
                // consume them in that same order or every later value shifts.
                val code: Int = InjectionUtil.getField(Int::class.java, RestError::class.java, restError, "code")
                dest.writeInt(code)
                val message: String = InjectionUtil.getField(String::class.java, RestError::class.java, restError, "message")
                dest.writeString(message)
                val errorJsonBody: String? = InjectionUtil.getField(String::class.java, RestError::class.java, restError, "errorJsonBody")
                dest.writeString(errorJsonBody)
            }
        }

        @JvmStatic
        fun read(source: Parcel, identityMap: IdentityCollection): RestError {
            val key = source.readInt()
            // A reserved key belongs to an instance that is still being built, so meeting it again
            // means the object graph loops back into itself.
            if (identityMap.containsKey(key)) {
                if (identityMap.isReserved(key)) {
                    throw ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.")
                } else {
                    return identityMap.get(key) as RestError
                }
            } else {
                // The slot is reserved before the constructor runs, so a nested reference back to
                // this instance during building is caught by the check above.
                val wasReserved = identityMap.reserve()
                val code = source.readInt()
                val message = source.readString()
                val restError = RestError(code, message!!)
                identityMap.put(wasReserved, restError)
                val errorJsonBody = source.readString()
                InjectionUtil.setField(RestError::class.java, restError, "errorJsonBody", errorJsonBody)
                identityMap.put(key, restError)
                return restError
            }
        }
    }
}
