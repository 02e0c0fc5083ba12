/*
 * Maps MeModel objects to rows of the MeModel SQLite table through Room, and back again. Each
 * write runs a prepared statement from one of three adapters inside a transaction on the shared
 * database, and each read turns cursor rows into MeModel objects. The three list-valued properties
 * (WeChat users, Alipay users, cookies) are stored as single text columns, converted by one shared
 * Converters instance on every write and read. Reads come in four forms: a blocking list, an
 * observable list, a suspending single lookup and an observable single lookup. The two observable
 * forms re-run their query whenever the MeModel table changes.
 */
package tech.evmeto.kuril.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import okhttp3.Cookie;

import tech.evmeto.kuril.network.AlipayUsers;
import tech.evmeto.kuril.network.MeModel;
import tech.evmeto.kuril.network.WechatUsers;
import tech.evmeto.kuril.room.Converters;

/**
 * Implements the MeDao contract with hand-written SQL. Every query names the same 19 columns in
 * the same order that the adapters bind, so adding a column means changing all of those strings
 * and bind methods together.
 */
public final class MeDao_Impl implements MeDao {
  /**
   * Every statement, transaction and observable query in this class runs against this one
   * database.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the insert statement; the adapter reuses one compiled statement for every row
   * in a batch.
   */
  private final EntityInsertionAdapter<MeModel> __insertionAdapterOfMeModel;

  /**
   * Binds only the id, so a delete removes a row by its id alone, whatever the other properties
   * hold.
   */
  private final EntityDeletionOrUpdateAdapter<MeModel> __deletionAdapterOfMeModel;

  /**
   * Binds all 19 columns plus the id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<MeModel> __updateAdapterOfMeModel;

  /**
   * Shared by both write adapters and every read, so anything stored through one ConverterToString
   * method has to be read back through the matching stringTo method.
   */
  private final Converters converters = new Converters();

  /**
   * Only builds the three adapters; no SQL runs until a DAO method is called.
   */
  public MeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Write path used by both insert methods; bind fills the 19 placeholders of createQuery in
    // column order.
    this.__insertionAdapterOfMeModel = new EntityInsertionAdapter<MeModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means an insert never fails on a uniqueness conflict: SQLite deletes the
        // conflicting row and writes the new one, so inserting a model whose id is already stored
        // overwrites the stored row.
        return "INSERT OR REPLACE INTO `MeModel` (`id`,`avatar`,`gender`,`nickName`,`city`,`country`,`createdAt`,`district`,`intro`,`lastVisitedAt`,`phone`,`province`,`status`,`type`,`updatedAt`,`wechatUsers`,`alipayUsers`,`cookies`,`token`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeModel value) {
        // Each nullable property gets an explicit bindNull, because the statement is reused and a
        // slot left unbound could keep a value from the previous row in the batch.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatar());
        }
        if (value.getGender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGender());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickName());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCountry());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedAt());
        }
        if (value.getDistrict() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDistrict());
        }
        if (value.getIntro() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIntro());
        }
        if (value.getLastVisitedAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastVisitedAt());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhone());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvince());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStatus());
        }
        if (value.getType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getType());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUpdatedAt());
        }
        // The list of WeChat users is turned into one string by the converter; if the converter
        // returns null, the column is stored as NULL rather than as a string.
        final String _tmp;
        _tmp = converters.WechatUsersToString(value.getWechatUsers());
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        // Same pattern for the Alipay users list in placeholder 17.
        final String _tmp_1;
        _tmp_1 = converters.AlipayUsersToString(value.getAlipayUsers());
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
        // Cookies go into placeholder 18 as one string; getAll and the lookups rebuild the list
        // with stringToCookie.
        final String _tmp_2;
        _tmp_2 = converters.CookieToString(value.getCookies());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        // The token is the last column in the statement, which is why it is bound to 19 after the
        // three converted lists.
        if (value.getToken() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getToken());
        }
      }
    };
    // The delete adapter shares its id binding rule with the update adapter's WHERE slot: a null
    // id binds NULL, and "id = NULL" is never true in SQL, so nothing is deleted.
    this.__deletionAdapterOfMeModel = new EntityDeletionOrUpdateAdapter<MeModel>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only; a model whose other fields differ from the stored row still deletes
        // that row.
        return "DELETE FROM `MeModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeModel value) {
        // Placeholder 1 here is the WHERE id, not the first column as in the insert adapter.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Update path used by update(); it rewrites every column of the row matched by id.
    this.__updateAdapterOfMeModel = new EntityDeletionOrUpdateAdapter<MeModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw; inside update() that skips
        // setTransactionSuccessful, so the whole batch is rolled back. A model whose id matches no
        // row changes nothing and raises no error.
        return "UPDATE OR ABORT `MeModel` SET `id` = ?,`avatar` = ?,`gender` = ?,`nickName` = ?,`city` = ?,`country` = ?,`createdAt` = ?,`district` = ?,`intro` = ?,`lastVisitedAt` = ?,`phone` = ?,`province` = ?,`status` = ?,`type` = ?,`updatedAt` = ?,`wechatUsers` = ?,`alipayUsers` = ?,`cookies` = ?,`token` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MeModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAvatar());
        }
        if (value.getGender() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGender());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickName());
        }
        if (value.getCity() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCity());
        }
        if (value.getCountry() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCountry());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCreatedAt());
        }
        if (value.getDistrict() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDistrict());
        }
        if (value.getIntro() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getIntro());
        }
        if (value.getLastVisitedAt() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastVisitedAt());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getPhone());
        }
        if (value.getProvince() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProvince());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getStatus());
        }
        if (value.getType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getType());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUpdatedAt());
        }
        final String _tmp;
        _tmp = converters.WechatUsersToString(value.getWechatUsers());
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converters.AlipayUsersToString(value.getAlipayUsers());
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = converters.CookieToString(value.getCookies());
        if (_tmp_2 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_2);
        }
        if (value.getToken() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getToken());
        }
        // The WHERE id reads the same getId() as the SET id in slot 1, so an update can never
        // change a row's id; it can only rewrite the row that already has this id.
        if (value.getId() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getId());
        }
      }
    };
  }

  @Override
  public Object insert(final MeModel[] models, Continuation<? super Unit> continuation) {
    // Suspending insert: CoroutinesRoom.execute runs the Callable off the caller's thread with the
    // transaction flag set, and hands back through the continuation when it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // An explicit transaction makes the whole array one atomic write: either every model is
        // stored or none is.
        __db.beginTransaction();
        try {
          // Each element runs the same prepared INSERT OR REPLACE once; duplicate ids within the
          // array leave the last one stored.
          __insertionAdapterOfMeModel.insert(models);
          // Must come before endTransaction; if insert throws, this line is skipped and
          // endTransaction rolls the batch back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on failure, so the transaction is never left open on the database.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Blocking insert for a list; it runs on the calling thread, so the caller decides which thread
   * touches the database.
   */
  @Override
  public void insert(final List<? extends MeModel> users) {
    // Room throws here if this thread is inside a suspending transaction, since a blocking call
    // there could deadlock against it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list runs no statement and still commits an empty transaction.
      __insertionAdapterOfMeModel.insert(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Suspending delete of several models in one transaction, through the same CoroutinesRoom path
   * as the suspending insert.
   */
  @Override
  public Object delete(final MeModel[] models, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once per model; the count of removed rows it returns is
          // dropped, so missing ids pass silently.
          __deletionAdapterOfMeModel.handleMultiple(models);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Blocking update of any number of models; with no arguments the transaction commits without
   * running a statement.
   */
  @Override
  public void update(final MeModel... models) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each model runs one UPDATE; an abort on one model throws out of this loop and the finally
      // block rolls back earlier ones too.
      __updateAdapterOfMeModel.handleMultiple(models);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking read of every row, including rows with an empty or NULL id; getAllLive filters those
   * out.
   */
  @Override
  public List<MeModel> getAll() {
    // Columns are aliased to their own names so the cursor lookups below find them by plain name.
    final String _sql = "SELECT `MeModel`.`id` AS `id`, `MeModel`.`avatar` AS `avatar`, `MeModel`.`gender` AS `gender`, `MeModel`.`nickName` AS `nickName`, `MeModel`.`city` AS `city`, `MeModel`.`country` AS `country`, `MeModel`.`createdAt` AS `createdAt`, `MeModel`.`district` AS `district`, `MeModel`.`intro` AS `intro`, `MeModel`.`lastVisitedAt` AS `lastVisitedAt`, `MeModel`.`phone` AS `phone`, `MeModel`.`province` AS `province`, `MeModel`.`status` AS `status`, `MeModel`.`type` AS `type`, `MeModel`.`updatedAt` AS `updatedAt`, `MeModel`.`wechatUsers` AS `wechatUsers`, `MeModel`.`alipayUsers` AS `alipayUsers`, `MeModel`.`cookies` AS `cookies`, `MeModel`.`token` AS `token` FROM MeModel";
    // acquire takes a query object from Room's pool; 0 is the number of bind arguments, and the
    // object must be released when done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as the blocking writes: a blocking read inside a suspending transaction on this
    // thread is refused.
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up once by name, before the loop, so the loop reads by position; a
      // missing column throws here before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
      final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
      final int _cursorIndexOfLastVisitedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisitedAt");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
      final int _cursorIndexOfWechatUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "wechatUsers");
      final int _cursorIndexOfAlipayUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "alipayUsers");
      final int _cursorIndexOfCookies = CursorUtil.getColumnIndexOrThrow(_cursor, "cookies");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      // getCount sizes the list up front; with no rows the method returns an empty list, never
      // null.
      final List<MeModel> _result = new ArrayList<MeModel>(_cursor.getCount());
      // moveToNext starts before the first row, so every row, the first included, goes through the
      // loop once.
      while(_cursor.moveToNext()) {
        final MeModel _item;
        final String _tmpId;
        // getString returns null for a NULL column, so every String property of the model can come
        // back null.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpGender;
        _tmpGender = _cursor.getString(_cursorIndexOfGender);
        final String _tmpNickName;
        _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        final String _tmpCreatedAt;
        _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
        final String _tmpDistrict;
        _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        final String _tmpIntro;
        _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
        final String _tmpLastVisitedAt;
        _tmpLastVisitedAt = _cursor.getString(_cursorIndexOfLastVisitedAt);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
        final List<WechatUsers> _tmpWechatUsers;
        final String _tmp;
        // The stored text is handed to the converter even when it is NULL; what
        // stringToWechatUsers returns for null is what the model gets.
        _tmp = _cursor.getString(_cursorIndexOfWechatUsers);
        _tmpWechatUsers = converters.stringToWechatUsers(_tmp);
        final List<AlipayUsers> _tmpAlipayUsers;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfAlipayUsers);
        _tmpAlipayUsers = converters.stringToAlipayUsers(_tmp_1);
        final List<Cookie> _tmpCookies;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCookies);
        // Cookies are rebuilt from their text with the same Converters instance that wrote them.
        _tmpCookies = converters.stringToCookie(_tmp_2);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        // Arguments follow the constructor's order, which matches the column order of the SELECT,
        // not the cursor index values.
        _item = new MeModel(_tmpId,_tmpAvatar,_tmpGender,_tmpNickName,_tmpCity,_tmpCountry,_tmpCreatedAt,_tmpDistrict,_tmpIntro,_tmpLastVisitedAt,_tmpPhone,_tmpProvince,_tmpStatus,_tmpType,_tmpUpdatedAt,_tmpWechatUsers,_tmpAlipayUsers,_tmpCookies,_tmpToken);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, on success and on any exception.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable list of rows; the query runs when the LiveData is observed and again each time
   * MeModel changes.
   */
  @Override
  public LiveData<List<MeModel>> getAllLive() {
    // Unlike getAll, this WHERE clause drops rows whose id is the empty string and, since
    // comparing NULL yields NULL, rows whose id is NULL.
    final String _sql = "SELECT `MeModel`.`id` AS `id`, `MeModel`.`avatar` AS `avatar`, `MeModel`.`gender` AS `gender`, `MeModel`.`nickName` AS `nickName`, `MeModel`.`city` AS `city`, `MeModel`.`country` AS `country`, `MeModel`.`createdAt` AS `createdAt`, `MeModel`.`district` AS `district`, `MeModel`.`intro` AS `intro`, `MeModel`.`lastVisitedAt` AS `lastVisitedAt`, `MeModel`.`phone` AS `phone`, `MeModel`.`province` AS `province`, `MeModel`.`status` AS `status`, `MeModel`.`type` AS `type`, `MeModel`.`updatedAt` AS `updatedAt`, `MeModel`.`wechatUsers` AS `wechatUsers`, `MeModel`.`alipayUsers` AS `alipayUsers`, `MeModel`.`cookies` AS `cookies`, `MeModel`.`token` AS `token` FROM MeModel WHERE id <>''";
    // The pooled query is kept for the life of the LiveData, since the Callable below may run many
    // times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker watches the MeModel table; any write through this class marks it
    // changed and triggers a re-run. false means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MeModel"}, false, new Callable<List<MeModel>>() {
      @Override
      public List<MeModel> call() throws Exception {
        // Each run opens a fresh cursor from the same query object; no arguments are bound, so
        // reuse is harmless.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
          final int _cursorIndexOfLastVisitedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisitedAt");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfWechatUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "wechatUsers");
          final int _cursorIndexOfAlipayUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "alipayUsers");
          final int _cursorIndexOfCookies = CursorUtil.getColumnIndexOrThrow(_cursor, "cookies");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          // Each emission is a new list built from scratch, so observers never see a list that
          // later runs change.
          final List<MeModel> _result = new ArrayList<MeModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MeModel _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpDistrict;
            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            final String _tmpIntro;
            _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
            final String _tmpLastVisitedAt;
            _tmpLastVisitedAt = _cursor.getString(_cursorIndexOfLastVisitedAt);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final String _tmpProvince;
            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final List<WechatUsers> _tmpWechatUsers;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfWechatUsers);
            _tmpWechatUsers = converters.stringToWechatUsers(_tmp);
            final List<AlipayUsers> _tmpAlipayUsers;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAlipayUsers);
            _tmpAlipayUsers = converters.stringToAlipayUsers(_tmp_1);
            final List<Cookie> _tmpCookies;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfCookies);
            _tmpCookies = converters.stringToCookie(_tmp_2);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            // Same row-to-model mapping as getAll, column for column.
            _item = new MeModel(_tmpId,_tmpAvatar,_tmpGender,_tmpNickName,_tmpCity,_tmpCountry,_tmpCreatedAt,_tmpDistrict,_tmpIntro,_tmpLastVisitedAt,_tmpPhone,_tmpProvince,_tmpStatus,_tmpType,_tmpUpdatedAt,_tmpWechatUsers,_tmpAlipayUsers,_tmpCookies,_tmpToken);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; releasing the statement here would break the next
          // re-run.
          _cursor.close();
        }
      }

      // The pooled query goes back to the pool only when the Callable is garbage collected, after
      // the LiveData is no longer held.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Suspending lookup of one model by id; it resolves to null when no row matches.
   */
  @Override
  public Object getUserById(final String id, Continuation<? super MeModel> continuation) {
    // LIMIT 1 keeps at most one row even if several rows share an id.
    final String _sql = "SELECT `MeModel`.`id` AS `id`, `MeModel`.`avatar` AS `avatar`, `MeModel`.`gender` AS `gender`, `MeModel`.`nickName` AS `nickName`, `MeModel`.`city` AS `city`, `MeModel`.`country` AS `country`, `MeModel`.`createdAt` AS `createdAt`, `MeModel`.`district` AS `district`, `MeModel`.`intro` AS `intro`, `MeModel`.`lastVisitedAt` AS `lastVisitedAt`, `MeModel`.`phone` AS `phone`, `MeModel`.`province` AS `province`, `MeModel`.`status` AS `status`, `MeModel`.`type` AS `type`, `MeModel`.`updatedAt` AS `updatedAt`, `MeModel`.`wechatUsers` AS `wechatUsers`, `MeModel`.`alipayUsers` AS `alipayUsers`, `MeModel`.`cookies` AS `cookies`, `MeModel`.`token` AS `token` FROM MeModel WHERE id = ? LIMIT 1";
    // 1 is the number of placeholders, the single id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before execute, on the caller's thread; a null id binds NULL, which no row's
    // id can equal, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // false: a single read does not need the transaction executor, unlike the suspending writes.
    return CoroutinesRoom.execute(__db, false, new Callable<MeModel>() {
      @Override
      public MeModel call() throws Exception {
        // The query is built once and run once, so the finally block below both closes the cursor
        // and releases it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
          final int _cursorIndexOfLastVisitedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisitedAt");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfWechatUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "wechatUsers");
          final int _cursorIndexOfAlipayUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "alipayUsers");
          final int _cursorIndexOfCookies = CursorUtil.getColumnIndexOrThrow(_cursor, "cookies");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final MeModel _result;
          // moveToFirst is false for an empty result, which is how a missing id turns into a null
          // model rather than an exception.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpDistrict;
            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            final String _tmpIntro;
            _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
            final String _tmpLastVisitedAt;
            _tmpLastVisitedAt = _cursor.getString(_cursorIndexOfLastVisitedAt);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final String _tmpProvince;
            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final List<WechatUsers> _tmpWechatUsers;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfWechatUsers);
            _tmpWechatUsers = converters.stringToWechatUsers(_tmp);
            final List<AlipayUsers> _tmpAlipayUsers;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAlipayUsers);
            _tmpAlipayUsers = converters.stringToAlipayUsers(_tmp_1);
            final List<Cookie> _tmpCookies;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfCookies);
            _tmpCookies = converters.stringToCookie(_tmp_2);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _result = new MeModel(_tmpId,_tmpAvatar,_tmpGender,_tmpNickName,_tmpCity,_tmpCountry,_tmpCreatedAt,_tmpDistrict,_tmpIntro,_tmpLastVisitedAt,_tmpPhone,_tmpProvince,_tmpStatus,_tmpType,_tmpUpdatedAt,_tmpWechatUsers,_tmpAlipayUsers,_tmpCookies,_tmpToken);
          } else {
            // Callers have to handle null; no default model is created.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released after the single run, in contrast to the LiveData queries that keep their
          // statement.
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Observable single-row lookup; it emits null while no row has this id and the model once one is
   * inserted.
   */
  @Override
  public LiveData<MeModel> getUserByIdLive(final String id) {
    // Same SELECT as getUserById, with the same LIMIT 1 on duplicate ids.
    final String _sql = "SELECT `MeModel`.`id` AS `id`, `MeModel`.`avatar` AS `avatar`, `MeModel`.`gender` AS `gender`, `MeModel`.`nickName` AS `nickName`, `MeModel`.`city` AS `city`, `MeModel`.`country` AS `country`, `MeModel`.`createdAt` AS `createdAt`, `MeModel`.`district` AS `district`, `MeModel`.`intro` AS `intro`, `MeModel`.`lastVisitedAt` AS `lastVisitedAt`, `MeModel`.`phone` AS `phone`, `MeModel`.`province` AS `province`, `MeModel`.`status` AS `status`, `MeModel`.`type` AS `type`, `MeModel`.`updatedAt` AS `updatedAt`, `MeModel`.`wechatUsers` AS `wechatUsers`, `MeModel`.`alipayUsers` AS `alipayUsers`, `MeModel`.`cookies` AS `cookies`, `MeModel`.`token` AS `token` FROM MeModel WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once here and stays bound for every re-run of the Callable.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Any change to the MeModel table re-runs the lookup, even writes to rows with other ids, so
    // observers may receive the same model again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"MeModel"}, false, new Callable<MeModel>() {
      @Override
      public MeModel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
          final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
          final int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfDistrict = CursorUtil.getColumnIndexOrThrow(_cursor, "district");
          final int _cursorIndexOfIntro = CursorUtil.getColumnIndexOrThrow(_cursor, "intro");
          final int _cursorIndexOfLastVisitedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "lastVisitedAt");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final int _cursorIndexOfProvince = CursorUtil.getColumnIndexOrThrow(_cursor, "province");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfWechatUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "wechatUsers");
          final int _cursorIndexOfAlipayUsers = CursorUtil.getColumnIndexOrThrow(_cursor, "alipayUsers");
          final int _cursorIndexOfCookies = CursorUtil.getColumnIndexOrThrow(_cursor, "cookies");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
          final MeModel _result;
          // An empty cursor means no row with this id right now; the next table change runs the
          // check again.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpGender;
            _tmpGender = _cursor.getString(_cursorIndexOfGender);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            final String _tmpCity;
            _tmpCity = _cursor.getString(_cursorIndexOfCity);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            final String _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
            final String _tmpDistrict;
            _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
            final String _tmpIntro;
            _tmpIntro = _cursor.getString(_cursorIndexOfIntro);
            final String _tmpLastVisitedAt;
            _tmpLastVisitedAt = _cursor.getString(_cursorIndexOfLastVisitedAt);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            final String _tmpProvince;
            _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getString(_cursorIndexOfUpdatedAt);
            final List<WechatUsers> _tmpWechatUsers;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfWechatUsers);
            _tmpWechatUsers = converters.stringToWechatUsers(_tmp);
            final List<AlipayUsers> _tmpAlipayUsers;
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfAlipayUsers);
            _tmpAlipayUsers = converters.stringToAlipayUsers(_tmp_1);
            final List<Cookie> _tmpCookies;
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfCookies);
            _tmpCookies = converters.stringToCookie(_tmp_2);
            final String _tmpToken;
            _tmpToken = _cursor.getString(_cursorIndexOfToken);
            _result = new MeModel(_tmpId,_tmpAvatar,_tmpGender,_tmpNickName,_tmpCity,_tmpCountry,_tmpCreatedAt,_tmpDistrict,_tmpIntro,_tmpLastVisitedAt,_tmpPhone,_tmpProvince,_tmpStatus,_tmpType,_tmpUpdatedAt,_tmpWechatUsers,_tmpAlipayUsers,_tmpCookies,_tmpToken);
          } else {
            // Emitted as a null value, so observers see both absence and later appearance.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getAllLive, the bound query is released only when the Callable is collected, because
      // each re-run reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
