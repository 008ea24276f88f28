/*
 * Random helpers: a bounded random int, a full random permutation of indices, and a sorted random
 * sample of at most ten indices, plus an ImageView alpha setter that works across API levels and
 * an Android O check.
 */
package co.jalvanor.ll.net;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.ImageView;

import java.util.Random;

public final class RandomUtils {
    private static final String TAG = RandomUtils.class.getSimpleName();

    public static int nextRandom(int range){
        // A new Random is made on each call; range must be positive, because Random.nextInt
        // rejects anything else.
        return new Random().nextInt(range);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setImageAlphaCompat(ImageView iv, int alpha){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            iv.setImageAlpha(alpha);
        }else{
            iv.setAlpha(alpha);
        }
    }

    private static void swap(int[] source, int i, int j){
        if(i >= source.length || j >= source.length){
            throw new IllegalArgumentException();
        }
        int tmp = source[i];
        source[i] = source[j];
        source[j] = tmp;
    }

    private static final int MAX_RANDOM_COUNT = 10;

    public static boolean isAndroidO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * Sorts only the first ten entries, so the array must hold at least ten; sampleIndices passes
     * exactly ten.
     */
    private static int[] insertionSort(int[] source) {
        for(int i=1; i<MAX_RANDOM_COUNT; i++){
            for(int j=i; j>0&&source[j]<source[j-1]; j--){
                swap(source, j, j-1);
            }
        }
        return source;
    }

    /**
     * Fisher–Yates shuffle: each step swaps slot i-1 with a random slot below i, so every order is
     * equally likely. Count 3 might give [2,0,1], and count 0 gives an empty array.
     */
    public static int[] shuffledIndices(int count){
        int[] all = new int[count];
        for(int i=0; i<count; i++){
            all[i] = i;
        }
        Random random = new Random();
        for(int i=count; i>0; i--){
            int j = random.nextInt(i);
            swap(all, j, i-1);
        }
        return all;
    }

    public static int[] sampleIndices(int count) {
        // Reservoir sampling.
        int[] indices = new int[count];
        for (int i = 0; i < count; ++i) {
            indices[i] = i;
        }
        // With ten items or fewer, all indices come back in ascending order. With more, each later
        // index i takes a random slot with chance 10/(i+1), and the ten kept are sorted ascending.
        if(MAX_RANDOM_COUNT >= count){
            return indices;
        }
        Random random = new Random();
        for (int i = MAX_RANDOM_COUNT; i < count; ++i) {
            int target = random.nextInt(i + 1);
            if (target < MAX_RANDOM_COUNT) {
                swap(indices, target, i);
            }
        }
        int[] sample = new int[MAX_RANDOM_COUNT];
        System.arraycopy(indices, 0, sample, 0, MAX_RANDOM_COUNT);
        return insertionSort(sample);
    }
}
