/*
 * Holds an LRU cache of burble details keyed by the pair of burble code and parent code, capped at
 * 50 entries. getBurbleDetail answers from the cache when it can. Otherwise it fetches through
 * BurbleManager and stores each result as it is emitted. BurbleManager calls the update and delete
 * methods after its changes, so cached details follow them. Updating or deleting a burble also
 * evicts the entry whose burble code equals that burble's parent code, so the parent is fetched
 * fresh next time.
 */
package com.welvotec.welvotec.actor;

import android.util.LruCache;
import android.util.Pair;

import com.welvotec.welvotec.model.domain.Burble;
import com.welvotec.welvotec.model.domain.BurbleDetail;
import com.welvotec.welvotec.model.domain.Comment;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class BurblePagerActor {
	private final String TAG = getClass().getSimpleName();

	private User user ;

	// キャッシングの実装
	private LruCache<BurbleDetailKey, BurbleDetail> burbleDetailCache = new LruCache<BurbleDetailKey, BurbleDetail>(50) {
		// Each entry weighs 1, so the limit of 50 counts entries, not bytes.
		@Override protected int sizeOf(BurbleDetailKey key, BurbleDetail value) {
			return 1;
		}
	} ;

	protected BurblePagerActor(User user) {
		this.user = user ;
	}

	/**
	 * The pair's first value is the burble code and the second the parent code. A cache hit
	 * returns at once with no network call and no list updates.
	 */
	public Observable<BurbleDetail> getBurbleDetail(Pair<Integer, Integer> burblePairCode) {
		BurbleDetail cachedBurbleDetail = burbleDetailCache.get(new BurbleDetailKey(burblePairCode.first, burblePairCode.second)) ;
		if (cachedBurbleDetail == null) {
			return user.getBurbleManager().getBurbleDetail(burblePairCode.first, burblePairCode.second)
					.doOnNext(new Action1<BurbleDetail>() {
						@Override
						public void call(BurbleDetail burbleDetail) {
							addToCachedBurblesMap(burbleDetail);
						}
					});
		} else {
			return Observable.just(cachedBurbleDetail) ;
		}
	}
	// APIコール時のキャッシュへの保存
	public void addToCachedBurblesMap(BurbleDetail burbleDetail) {
		// The key comes from the returned burble's own codes, not from the pair that was
		// requested.
		burbleDetailCache.put(getKey(burbleDetail.getBurble()), burbleDetail) ;
	}


	// キャッシュの更新と削除
	public void updateBurbleCache(Burble burble) {
		// The cached detail keeps its comments and only swaps in the new burble. Nothing is added
		// when the burble is not cached.
		BurbleDetail burbleDetail = burbleDetailCache.get(getKey(burble));
		if (burbleDetail != null) {
			burbleDetail.setBurble(burble);
		}
		deleteParentBurbleCache(burble.getParentCode());
	}
	public void deleteBurbleAndParentCache(Burble burble) {
		burbleDetailCache.remove(getKey(burble)) ;
		deleteParentBurbleCache(burble.getParentCode());
	}
	public void deleteBurbleAndParentCache(int burbleCode, int parentCode) {
		burbleDetailCache.remove(new BurbleDetailKey(burbleCode, parentCode)) ;
		deleteParentBurbleCache(parentCode);
	}
	/**
	 * Only the burble code is known here, so the snapshot copy is scanned instead of the live
	 * cache. If several keys match, only the last one found is removed.
	 */
	public void deleteBurbleCache(int burbleCode) {
		BurbleDetailKey burbleDetailKey = null ;
		for (BurbleDetailKey key : burbleDetailCache.snapshot().keySet()) {
			if (key.burbleCode == burbleCode) {
				burbleDetailKey = key;
			}
		}
		if (burbleDetailKey != null) {
			burbleDetailCache.remove(burbleDetailKey) ;
		}
	}
	/**
	 * Matches keys whose burble code equals the parent code. As above, only one matching entry is
	 * removed.
	 */
	private void deleteParentBurbleCache(int parentCode) {
		BurbleDetailKey burbleDetailKey = null ;
		for (BurbleDetailKey key : burbleDetailCache.snapshot().keySet()) {
			if (key.burbleCode == parentCode) {
				burbleDetailKey = key;
			}
		}
		if (burbleDetailKey != null) {
			burbleDetailCache.remove(burbleDetailKey) ;
		}
	}


	// コメントリストのアップデート
	public void updateBurbleCommentCache(Burble burble, List<Comment> comments) {
		// Does nothing when the detail is not cached, so the next fetch brings the comments from
		// the server.
		BurbleDetail burbleDetail = burbleDetailCache.get(getKey(burble)) ;
		if (burbleDetail != null) {
			burbleDetail.updateComments(comments) ;
		}
	}
	public void deleteBurbleCommentCache(Burble burble, Comment comment) {
		BurbleDetail burbleDetail = burbleDetailCache.get(getKey(burble)) ;
		if (burbleDetail != null) {
			burbleDetail.deleteComment(comment) ;
		}
	}

	private BurbleDetailKey getKey(Burble burble) {
		return new BurbleDetailKey(burble.getEventCode(),burble.getParentCode());
	}

	// キャッシュクリア
	public void clearCache() {
		burbleDetailCache.evictAll();
	}

	/**
	 * Equality and hash use both codes, so a freshly built key finds an entry stored under another
	 * instance with the same codes.
	 */
	static class BurbleDetailKey {
		public final int burbleCode;
		public final int parentCode;

		public BurbleDetailKey(int burbleCode, int parentCode) {
			this.burbleCode = burbleCode;
			this.parentCode = parentCode;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			BurbleDetailKey that = (BurbleDetailKey) o;

			return (this.burbleCode == that.burbleCode)
					&& (this.parentCode == that.parentCode);
		}

		@Override
		public int hashCode() {
			// A burble code of 3 and a parent code of 5 give 31 * 3 + 5 = 98.
			return 31 * burbleCode + parentCode;
		}
	}

}
