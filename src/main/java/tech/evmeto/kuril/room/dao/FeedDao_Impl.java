/*
 * Stores, reads and pages cached feed items in one SQLite table through the Room runtime, mapping
 * every FeedModel field to one column. Scalar fields go in as text or integers, and nested objects
 * (attachments, creator, topic, poll, posts) pass through one shared Converters instance as
 * strings in both directions. Each write runs inside a database transaction, either blocking on
 * the caller's thread or suspending through the coroutine entry points. Reads either page the
 * table in indexInResponse order, or ask for the next free index, so writers can stamp new items
 * so they sort after the ones already stored.
 */
package tech.evmeto.kuril.room.dao;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import tech.evmeto.kuril.network.FeedModel;
import tech.evmeto.kuril.room.Converters;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FeedDao_Impl implements FeedDao {
  // Database that every adapter, shared statement and query below is bound to; all transactions
  // begin and end on it.
  private final RoomDatabase __db;

  // Writes whole FeedModel rows with insert-or-replace; its bind method fills 30 placeholders in
  // the column order of its INSERT text.
  private final EntityInsertionAdapter<FeedModel> __insertionAdapterOfFeedModel;

  // Deletes rows whose id column equals the entity's id; only the id is bound.
  private final EntityDeletionOrUpdateAdapter<FeedModel> __deletionAdapterOfFeedModel;

  // Rewrites every column of the row matched by id; binds 31 values, because the id appears both
  // in SET and in WHERE.
  private final EntityDeletionOrUpdateAdapter<FeedModel> __updateAdapterOfFeedModel;

  // Holds one compiled "delete everything" statement that is reused across calls to deleteAll
  // instead of compiled each time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared by the write adapters and by row conversion in dataSource, so nested fields are turned
  // into strings and back by the same converter methods.
  private final Converters __converters = new Converters();

  // Builds each adapter and shared statement once, against the given database; they live as long
  // as this object and need no further setup before use.
  public FeedDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFeedModel = new EntityInsertionAdapter<FeedModel>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, SQLite deletes any existing row that breaks a uniqueness constraint
        // before it inserts the new one, so writing a feed again replaces it instead of throwing.
        // The column list order here must match the placeholder indexes used in bind below.
        return "INSERT OR REPLACE INTO `FeedModel` (`id`,`topicId`,`feedType`,`indexInResponse`,`attachments`,`autoReviewStatus`,`circleId`,`commentCount`,`content`,`cover`,`createdAt`,`creatorId`,`creator`,`deletedAt`,`dislikeCount`,`likeCount`,`points`,`privacy`,`reviewStatus`,`score`,`status`,`summary`,`type`,`updatedAt`,`voteCount`,`title`,`postCount`,`topic`,`poll`,`posts`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes are 1-based and follow the column list above, so adding or reordering
      // a column means changing the INSERT text, this bind, the UPDATE text and its bind, and the
      // SELECT in dataSource together.
      @Override
      public void bind(SupportSQLiteStatement stmt, FeedModel value) {
        // Nullable text fields are bound as SQL NULL when missing, since bindString cannot take a
        // null value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTopicId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTopicId());
        }
        if (value.getFeedType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeedType());
        }
        // indexInResponse is a primitive int, so it is bound as an integer with no null check; the
        // paged query sorts on this column.
        stmt.bindLong(4, value.getIndexInResponse());
        // Nested attachment data is stored as a single text column; whatever string the converter
        // returns is stored, and a null result becomes SQL NULL.
        final String _tmp = __converters.attachmentModelToString(value.getAttachments());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getAutoReviewStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAutoReviewStatus());
        }
        if (value.getCircleId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCircleId());
        }
        // Nullable integer counters keep NULL distinct from zero in the table; the read path
        // checks isNull before getInt to recover that difference.
        if (value.getCommentCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCommentCount());
        }
        if (value.getContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContent());
        }
        if (value.getCover() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCover());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreatedAt());
        }
        if (value.getCreatorId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreatorId());
        }
        // The creator object is flattened to text in column 13 next to creatorId, which is stored
        // separately as a plain string.
        final String _tmp_1 = __converters.userInfoToString(value.getCreator());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        if (value.getDeletedAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDeletedAt());
        }
        if (value.getDislikeCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getDislikeCount());
        }
        if (value.getLikeCount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getLikeCount());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getPoints());
        }
        if (value.getPrivacy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPrivacy());
        }
        if (value.getReviewStatus() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getReviewStatus());
        }
        if (value.getScore() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getScore());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStatus());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSummary());
        }
        if (value.getType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getType());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUpdatedAt());
        }
        if (value.getVoteCount() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getVoteCount());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTitle());
        }
        if (value.getPostCount() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getPostCount());
        }
        // Topic, poll and posts each take one text column (28 to 30) through their own converter;
        // the read path uses the matching stringTo methods.
        final String _tmp_2 = __converters.topicToString(value.getTopic());
        if (_tmp_2 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_2);
        }
        final String _tmp_3 = __converters.pollToString(value.getPoll());
        if (_tmp_3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_3);
        }
        final String _tmp_4 = __converters.postModelToString(value.getPosts());
        if (_tmp_4 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_4);
        }
      }
    };
    // Used by delete; handleMultiple runs the statement once per entity and adds up the affected
    // row counts.
    this.__deletionAdapterOfFeedModel = new EntityDeletionOrUpdateAdapter<FeedModel>(__db) {
      @Override
      public String createQuery() {
        // A FeedModel whose id is null binds NULL here, and in SQL "id = NULL" never matches, so
        // such an entity deletes nothing.
        return "DELETE FROM `FeedModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // Used by update; with OR ABORT, a constraint violation fails the statement with an exception
    // instead of replacing a row.
    this.__updateAdapterOfFeedModel = new EntityDeletionOrUpdateAdapter<FeedModel>(__db) {
      @Override
      public String createQuery() {
        // SET also assigns id, so the same value is bound at index 1 and again at index 31 for
        // WHERE; the row keeps its id and is still found by it.
        return "UPDATE OR ABORT `FeedModel` SET `id` = ?,`topicId` = ?,`feedType` = ?,`indexInResponse` = ?,`attachments` = ?,`autoReviewStatus` = ?,`circleId` = ?,`commentCount` = ?,`content` = ?,`cover` = ?,`createdAt` = ?,`creatorId` = ?,`creator` = ?,`deletedAt` = ?,`dislikeCount` = ?,`likeCount` = ?,`points` = ?,`privacy` = ?,`reviewStatus` = ?,`score` = ?,`status` = ?,`summary` = ?,`type` = ?,`updatedAt` = ?,`voteCount` = ?,`title` = ?,`postCount` = ?,`topic` = ?,`poll` = ?,`posts` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FeedModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTopicId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTopicId());
        }
        if (value.getFeedType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFeedType());
        }
        // This binding must keep the same order as the insertion adapter: indexes 1 to 30 map to
        // the same columns in both statements.
        stmt.bindLong(4, value.getIndexInResponse());
        final String _tmp = __converters.attachmentModelToString(value.getAttachments());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getAutoReviewStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAutoReviewStatus());
        }
        if (value.getCircleId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCircleId());
        }
        if (value.getCommentCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getCommentCount());
        }
        if (value.getContent() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getContent());
        }
        if (value.getCover() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCover());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCreatedAt());
        }
        if (value.getCreatorId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreatorId());
        }
        final String _tmp_1 = __converters.userInfoToString(value.getCreator());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        if (value.getDeletedAt() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDeletedAt());
        }
        if (value.getDislikeCount() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getDislikeCount());
        }
        if (value.getLikeCount() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getLikeCount());
        }
        if (value.getPoints() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, value.getPoints());
        }
        if (value.getPrivacy() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getPrivacy());
        }
        if (value.getReviewStatus() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getReviewStatus());
        }
        if (value.getScore() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getScore());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getStatus());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getSummary());
        }
        if (value.getType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getType());
        }
        if (value.getUpdatedAt() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getUpdatedAt());
        }
        if (value.getVoteCount() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getVoteCount());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getTitle());
        }
        if (value.getPostCount() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getPostCount());
        }
        final String _tmp_2 = __converters.topicToString(value.getTopic());
        if (_tmp_2 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_2);
        }
        final String _tmp_3 = __converters.pollToString(value.getPoll());
        if (_tmp_3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_3);
        }
        final String _tmp_4 = __converters.postModelToString(value.getPosts());
        if (_tmp_4 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, _tmp_4);
        }
        // Index 31 feeds the WHERE clause: for an entity with id "a", "a" is bound at 1 and at 31,
        // so only the row whose id is already "a" is rewritten. A null id matches no row.
        if (value.getId() == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.getId());
        }
      }
    };
    // Needs no bind, since the SQL has no placeholders; acquire and release in deleteAll share one
    // compiled statement between calls.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM FeedModel";
        return _query;
      }
    };
  }

  // Suspending variant of insert: the Continuation parameter and Object return follow the Kotlin
  // suspend calling convention, so the result is either Unit or a suspension marker.
  @Override
  public Object insert(final FeedModel[] feeds, Continuation<? super Unit> continuation) {
    // The true flag makes Room run the Callable on its transaction executor, so this suspending
    // insert does not block the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Any exception from the insert skips setTransactionSuccessful, and endTransaction in the
        // finally block then rolls back all rows written in this call, so a batch is stored
        // entirely or not at all.
        __db.beginTransaction();
        try {
          // Runs the one INSERT OR REPLACE statement for each array element in order; a later
          // element with the same id replaces an earlier one.
          __insertionAdapterOfFeedModel.insert(feeds);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking list variant: it runs on the calling thread, so it must not be called on a thread
  // that may not touch the database.
  @Override
  public void insert(final List<? extends FeedModel> feeds) {
    // Fails fast when called from inside a suspending Room transaction, where a blocking
    // transaction on this thread could conflict with it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFeedModel.insert(feeds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending delete; it matches rows by id only, so entities whose other fields differ from the
  // stored row are still removed.
  @Override
  public Object delete(final FeedModel[] feeds, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count returned by handleMultiple is dropped, so ids with no stored
          // row are silently ignored.
          __deletionAdapterOfFeedModel.handleMultiple(feeds);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking update for any number of entities; with no arguments it opens and commits an empty
  // transaction.
  @Override
  public void update(final FeedModel... feeds) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Entities with no matching id change nothing and raise no error; a constraint failure on
      // any of them rolls back the whole batch.
      __updateAdapterOfFeedModel.handleMultiple(feeds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the table in one transaction; afterwards getNextIndex's aggregate has no rows to work
  // on.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally, after
    // endTransaction, so it becomes reusable even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns a paging factory whose data sources read the table in pages ordered by
  // indexInResponse, rebuilding them when the table changes.
  @Override
  public DataSource.Factory<Integer, FeedModel> dataSource() {
    // Ascending indexInResponse gives pages a stable order: rows written with values from
    // getNextIndex appear after all earlier rows. Rows sharing an index have no defined order
    // between them.
    final String _sql = "SELECT `FeedModel`.`id` AS `id`, `FeedModel`.`topicId` AS `topicId`, `FeedModel`.`feedType` AS `feedType`, `FeedModel`.`indexInResponse` AS `indexInResponse`, `FeedModel`.`attachments` AS `attachments`, `FeedModel`.`autoReviewStatus` AS `autoReviewStatus`, `FeedModel`.`circleId` AS `circleId`, `FeedModel`.`commentCount` AS `commentCount`, `FeedModel`.`content` AS `content`, `FeedModel`.`cover` AS `cover`, `FeedModel`.`createdAt` AS `createdAt`, `FeedModel`.`creatorId` AS `creatorId`, `FeedModel`.`creator` AS `creator`, `FeedModel`.`deletedAt` AS `deletedAt`, `FeedModel`.`dislikeCount` AS `dislikeCount`, `FeedModel`.`likeCount` AS `likeCount`, `FeedModel`.`points` AS `points`, `FeedModel`.`privacy` AS `privacy`, `FeedModel`.`reviewStatus` AS `reviewStatus`, `FeedModel`.`score` AS `score`, `FeedModel`.`status` AS `status`, `FeedModel`.`summary` AS `summary`, `FeedModel`.`type` AS `type`, `FeedModel`.`updatedAt` AS `updatedAt`, `FeedModel`.`voteCount` AS `voteCount`, `FeedModel`.`title` AS `title`, `FeedModel`.`postCount` AS `postCount`, `FeedModel`.`topic` AS `topic`, `FeedModel`.`poll` AS `poll`, `FeedModel`.`posts` AS `posts` FROM FeedModel ORDER BY indexInResponse ASC";
    // Acquired once with zero arguments and captured by every data source this factory creates, so
    // they all run the same query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, FeedModel>() {
      @Override
      public LimitOffsetDataSource<FeedModel> create() {
        // LimitOffsetDataSource adds LIMIT and OFFSET to the query for each page and watches the
        // "FeedModel" table, invalidating itself when that table changes so the pager calls
        // create() again; false means pages are not loaded inside a transaction.
        return new LimitOffsetDataSource<FeedModel>(__db, _statement, false, "FeedModel") {
          @Override
          protected List<FeedModel> convertRows(Cursor cursor) {
            // Column positions are looked up by alias once per page, not once per row; a column
            // missing from the cursor throws here before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(cursor, "topicId");
            final int _cursorIndexOfFeedType = CursorUtil.getColumnIndexOrThrow(cursor, "feedType");
            final int _cursorIndexOfIndexInResponse = CursorUtil.getColumnIndexOrThrow(cursor, "indexInResponse");
            final int _cursorIndexOfAttachments = CursorUtil.getColumnIndexOrThrow(cursor, "attachments");
            final int _cursorIndexOfAutoReviewStatus = CursorUtil.getColumnIndexOrThrow(cursor, "autoReviewStatus");
            final int _cursorIndexOfCircleId = CursorUtil.getColumnIndexOrThrow(cursor, "circleId");
            final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(cursor, "commentCount");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int _cursorIndexOfCover = CursorUtil.getColumnIndexOrThrow(cursor, "cover");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfCreatorId = CursorUtil.getColumnIndexOrThrow(cursor, "creatorId");
            final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(cursor, "creator");
            final int _cursorIndexOfDeletedAt = CursorUtil.getColumnIndexOrThrow(cursor, "deletedAt");
            final int _cursorIndexOfDislikeCount = CursorUtil.getColumnIndexOrThrow(cursor, "dislikeCount");
            final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(cursor, "likeCount");
            final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(cursor, "points");
            final int _cursorIndexOfPrivacy = CursorUtil.getColumnIndexOrThrow(cursor, "privacy");
            final int _cursorIndexOfReviewStatus = CursorUtil.getColumnIndexOrThrow(cursor, "reviewStatus");
            final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(cursor, "score");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "updatedAt");
            final int _cursorIndexOfVoteCount = CursorUtil.getColumnIndexOrThrow(cursor, "voteCount");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfPostCount = CursorUtil.getColumnIndexOrThrow(cursor, "postCount");
            final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(cursor, "topic");
            final int _cursorIndexOfPoll = CursorUtil.getColumnIndexOrThrow(cursor, "poll");
            final int _cursorIndexOfPosts = CursorUtil.getColumnIndexOrThrow(cursor, "posts");
            // Sized to the cursor's row count, which for one page is at most the page's LIMIT.
            final List<FeedModel> _result = new ArrayList<FeedModel>(cursor.getCount());
            while(cursor.moveToNext()) {
              final FeedModel _item;
              _item = new FeedModel();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpTopicId;
              _tmpTopicId = cursor.getString(_cursorIndexOfTopicId);
              _item.setTopicId(_tmpTopicId);
              final String _tmpFeedType;
              _tmpFeedType = cursor.getString(_cursorIndexOfFeedType);
              _item.setFeedType(_tmpFeedType);
              final int _tmpIndexInResponse;
              // Read without an isNull check because the field is a primitive int.
              _tmpIndexInResponse = cursor.getInt(_cursorIndexOfIndexInResponse);
              _item.setIndexInResponse(_tmpIndexInResponse);
              final String _tmp;
              // Stored text goes back through the converter that is the counterpart of the one
              // used when binding column 5.
              _tmp = cursor.getString(_cursorIndexOfAttachments);
              _item.setAttachments(__converters.stringToAttachmentModel(_tmp));
              final String _tmpAutoReviewStatus;
              _tmpAutoReviewStatus = cursor.getString(_cursorIndexOfAutoReviewStatus);
              _item.setAutoReviewStatus(_tmpAutoReviewStatus);
              final String _tmpCircleId;
              _tmpCircleId = cursor.getString(_cursorIndexOfCircleId);
              _item.setCircleId(_tmpCircleId);
              final Integer _tmpCommentCount;
              // Without this check getInt could turn a NULL count into 0, so a missing count would
              // come back as zero instead of null.
              if (cursor.isNull(_cursorIndexOfCommentCount)) {
                _tmpCommentCount = null;
              } else {
                _tmpCommentCount = cursor.getInt(_cursorIndexOfCommentCount);
              }
              _item.setCommentCount(_tmpCommentCount);
              final String _tmpContent;
              _tmpContent = cursor.getString(_cursorIndexOfContent);
              _item.setContent(_tmpContent);
              final String _tmpCover;
              _tmpCover = cursor.getString(_cursorIndexOfCover);
              _item.setCover(_tmpCover);
              final String _tmpCreatedAt;
              _tmpCreatedAt = cursor.getString(_cursorIndexOfCreatedAt);
              _item.setCreatedAt(_tmpCreatedAt);
              final String _tmpCreatorId;
              _tmpCreatorId = cursor.getString(_cursorIndexOfCreatorId);
              _item.setCreatorId(_tmpCreatorId);
              final String _tmp_1;
              _tmp_1 = cursor.getString(_cursorIndexOfCreator);
              // The creator is rebuilt from its text column through the converter, separate from
              // creatorId.
              _item.setCreator(__converters.stringToUserInfo(_tmp_1));
              final String _tmpDeletedAt;
              _tmpDeletedAt = cursor.getString(_cursorIndexOfDeletedAt);
              _item.setDeletedAt(_tmpDeletedAt);
              final Integer _tmpDislikeCount;
              if (cursor.isNull(_cursorIndexOfDislikeCount)) {
                _tmpDislikeCount = null;
              } else {
                _tmpDislikeCount = cursor.getInt(_cursorIndexOfDislikeCount);
              }
              _item.setDislikeCount(_tmpDislikeCount);
              final Integer _tmpLikeCount;
              if (cursor.isNull(_cursorIndexOfLikeCount)) {
                _tmpLikeCount = null;
              } else {
                _tmpLikeCount = cursor.getInt(_cursorIndexOfLikeCount);
              }
              _item.setLikeCount(_tmpLikeCount);
              final Integer _tmpPoints;
              if (cursor.isNull(_cursorIndexOfPoints)) {
                _tmpPoints = null;
              } else {
                _tmpPoints = cursor.getInt(_cursorIndexOfPoints);
              }
              _item.setPoints(_tmpPoints);
              final String _tmpPrivacy;
              _tmpPrivacy = cursor.getString(_cursorIndexOfPrivacy);
              _item.setPrivacy(_tmpPrivacy);
              final String _tmpReviewStatus;
              _tmpReviewStatus = cursor.getString(_cursorIndexOfReviewStatus);
              _item.setReviewStatus(_tmpReviewStatus);
              final Integer _tmpScore;
              if (cursor.isNull(_cursorIndexOfScore)) {
                _tmpScore = null;
              } else {
                _tmpScore = cursor.getInt(_cursorIndexOfScore);
              }
              _item.setScore(_tmpScore);
              final String _tmpStatus;
              _tmpStatus = cursor.getString(_cursorIndexOfStatus);
              _item.setStatus(_tmpStatus);
              final String _tmpSummary;
              _tmpSummary = cursor.getString(_cursorIndexOfSummary);
              _item.setSummary(_tmpSummary);
              final String _tmpType;
              _tmpType = cursor.getString(_cursorIndexOfType);
              _item.setType(_tmpType);
              final String _tmpUpdatedAt;
              _tmpUpdatedAt = cursor.getString(_cursorIndexOfUpdatedAt);
              _item.setUpdatedAt(_tmpUpdatedAt);
              final Integer _tmpVoteCount;
              if (cursor.isNull(_cursorIndexOfVoteCount)) {
                _tmpVoteCount = null;
              } else {
                _tmpVoteCount = cursor.getInt(_cursorIndexOfVoteCount);
              }
              _item.setVoteCount(_tmpVoteCount);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final Integer _tmpPostCount;
              if (cursor.isNull(_cursorIndexOfPostCount)) {
                _tmpPostCount = null;
              } else {
                _tmpPostCount = cursor.getInt(_cursorIndexOfPostCount);
              }
              _item.setPostCount(_tmpPostCount);
              final String _tmp_2;
              _tmp_2 = cursor.getString(_cursorIndexOfTopic);
              _item.setTopic(__converters.stringToTopic(_tmp_2));
              final String _tmp_3;
              _tmp_3 = cursor.getString(_cursorIndexOfPoll);
              _item.setPoll(__converters.stringToPoll(_tmp_3));
              final String _tmp_4;
              _tmp_4 = cursor.getString(_cursorIndexOfPosts);
              // Posts are the last of the 30 columns; each row becomes one FeedModel, added in
              // cursor order, which is the query's indexInResponse order.
              _item.setPosts(__converters.stringToPostModel(_tmp_4));
              _result.add(_item);
            }
            // A page with no rows gives an empty list, not null.
            return _result;
          }
        };
      }
    };
  }

  // Blocking query for the indexInResponse value that sorts after every stored row: with stored
  // indexes 0 to 4, MAX is 4 and the result is 5.
  @Override
  public int getNextIndex() {
    // An aggregate without GROUP BY always returns exactly one row; on an empty table MAX is NULL
    // and NULL + 1 stays NULL, so that row holds NULL, not 0.
    final String _sql = "SELECT MAX(indexInResponse) + 1 FROM FeedModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The final null argument means no cancellation signal; false means the query runs outside a
    // transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch covers only a cursor with no rows; for this aggregate query the first row
      // is normally present.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the pooled query object is
      // handed back only after its results are no longer read.
      _cursor.close();
      _statement.release();
    }
  }
}
