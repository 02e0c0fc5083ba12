/*
 * Declares the Room database over seven entity tables, using Converters for types that are not
 * columns, and keeps one shared instance per process. Callers use getInstance, then the abstract
 * DAO getters that Room implements.
 */
package tech.evmeto.kuril.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import tech.evmeto.kuril.network.ConfigIAItemModel
import tech.evmeto.kuril.network.FeedModel
import tech.evmeto.kuril.network.MeModel
import tech.evmeto.kuril.network.SearchHistoryModel
import tech.evmeto.kuril.network.SpuModel
import tech.evmeto.kuril.network.TradeTagModel
import tech.evmeto.kuril.network.UserInfoModel
import tech.evmeto.kuril.room.dao.AllInOneTabDao
import tech.evmeto.kuril.room.dao.FeedDao
import tech.evmeto.kuril.room.dao.MeDao
import tech.evmeto.kuril.room.dao.SearchHistoryDao
import tech.evmeto.kuril.room.dao.TradeTagDao
import tech.evmeto.kuril.room.dao.UserInfoDao
import tech.evmeto.kuril.room.dao.WishListDao
import tech.evmeto.libs.Utils

/**
 * Raising version without a Migration wipes all tables, because of fallbackToDestructiveMigration
 * below.
 */
@Database(
    entities = [UserInfoModel::class, SpuModel::class, TradeTagModel::class, ConfigIAItemModel::class, MeModel::class, SearchHistoryModel::class, FeedModel::class],
    version = 1
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        private const val DATABASE_NAME = "kuril.db"

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Only the first call's context builds the database; later calls return the stored
         * instance whatever context they pass.
         */
        fun getInstance(context: Context = Utils.getContext()): AppDatabase {
            // The second null check inside the lock stops two threads that both saw null from
            // building two databases; @Volatile makes the published instance visible to readers
            // that skip the lock.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): AppDatabase {
            // allowMainThreadQueries lets DAO calls run on the UI thread instead of Room throwing.
            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                DATABASE_NAME
            ).fallbackToDestructiveMigration().allowMainThreadQueries().build()
        }
    }

    abstract fun userInfoDao(): UserInfoDao
    abstract fun wishListDao(): WishListDao
    abstract fun tradeTagDao(): TradeTagDao
    abstract fun allInOneTabDao(): AllInOneTabDao
    abstract fun meDao(): MeDao
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun feedDao(): FeedDao
}
