/*
 * Gives extending DAOs a Room insert of one T; conflicts abort by default.
 */
package apps.intagram.top.data.local

import androidx.room.Insert

interface BaseDao<T> {

    @Insert
    fun insert(obj: T)
}
