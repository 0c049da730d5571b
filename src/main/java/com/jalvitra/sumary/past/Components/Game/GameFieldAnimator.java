package com.jalvitra.sumary.past.Components.Game;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;

import java.util.ArrayList;

/**
 * Plays frame-by-frame reveal animations over a square grid shown by a RecyclerView. Each matrix
 * entry is the frame number at which the cell at row i, column j (adapter position i * size + j)
 * becomes visible. An entry of 0 means the cell is never revealed.
 */
public class GameFieldAnimator {

    /**
     * Конструктор
     * @param context базовый контекст
     * @param recyclerView поле, на котором проигрывается анимация
     */
    public GameFieldAnimator(Context context, RecyclerView recyclerView){
        this.context =  context;
        this.recyclerView = recyclerView;
    }

    /**
     * Возвращает все анимации
     * @return
     */
    public ArrayList<FieldAnimation> getAnimations() {
        return animations;
    }

    /**
     * Устанавливает массив анимаций
     * @param animations
     */
    public void setAnimations(ArrayList<FieldAnimation> animations) {
        this.animations = animations;
    }

    /**
     * Добавляет анимацию в массив (может быть null)
     * @param animation анимация
     */
    public void addAnimation(FieldAnimation animation){
        if(this.animations != null)
            this.animations.add(animation);
    }

    /***
     * Инициализация всех возможных анимаций
     */
    private void initAllAnimations(){
        //инициализация анимаций
        animations = new ArrayList<FieldAnimation>();
        //реализация анимационной матрицы
        addAnimation(
                new FieldAnimation(
                        new int[][]{
                                {4,4,3,4,4},
                                {4,3,2,3,4},
                                {3,2,1,2,3},
                                {4,3,2,3,4},
                                {4,4,3,4,4}
                        },
                        150  //каждый анимационный фрейм задерживается в миллисенкундах
                )
        );
        //поле анимируется вручную:
        //     1 2 3 4 5
        //     6 7 .....
        // идея в том, что в каждом поле массива хранится порядковый номер ячейки массива,
        // пример { 1,2,3 } - три анимационный кадра.. в первом кадре(delay миллисекунд) меняется состояние
        // ячеек с 1, во втором, с 2 и тд, если id не присвоен, то ячейка не затрагиваеться..
        addAnimation(
                new FieldAnimation(
                        new int[][]{
                                {1,1,1,1,1},
                                {2,2,2,2,2},
                                {3,3,3,3,3},
                                {4,4,4,4,4},
                                {5,5,5,5,5}
                        },
                        150
                )
        );
        //змейка по спирали
        addAnimation(
                new FieldAnimation(
                        new int[][]{
                                {5,4,3,2,1},
                                {6,19,18,17,16},
                                {7,20,25,24,15},
                                {8,21,22,23,14},
                                {9,10,11,12,13}
                        },
                        30
                )
        );
        //крест, затем диагонали..
        addAnimation(
                new FieldAnimation(
                        new int[][]{
                                {2,3,1,3,2},
                                {3,2,1,2,3},
                                {1,1,1,1,1},
                                {3,2,1,2,3},
                                {2,3,1,3,2}
                        },
                        150  //каждый анимационный фрейм задерживается в миллисенкундах
                )
        );
        //диагональ из углов..
       addAnimation(
                new FieldAnimation(
                        new int[][]{
                                {5,4,3,2,1},
                                {4,5,4,3,2},
                                {3,4,5,4,3},
                                {2,3,4,5,4},
                                {1,2,3,4,5}
                        },
                        100  //каждый анимационный фрейм задерживается в миллисенкундах
                )
        );
       //от углов к центру..
        addAnimation(
                new FieldAnimation(
                        new int[][]{
                                {1,2,3,2,1},
                                {2,3,4,3,2},
                                {3,4,5,4,3},
                                {2,3,4,3,2},
                                {1,2,3,2,1}
                        },
                        80  //каждый анимационный фрейм задерживается в миллисенкундах
                )
        );
        //завихрение
        addAnimation(
                new FieldAnimation(
                        new int[][]{
                                {15,11,3,23,10},
                                {14,8,21,6,16},
                                {5,22,1,13,19},
                                {25,12,18,9,24},
                                {7,2,20,17,4}

                        },
                        15  //каждый анимационный фрейм задерживается в миллисенкундах
                )
        );
    }

    /**
     * Играет случайную анимацию из коллекции анимаций
     * @param recyclerView  поле, на котором проигрывается анимация
     */
    public void playRandomAnimation(RecyclerView recyclerView) {
        // The built-in list is only built while none exists, so a list given earlier through
        // setAnimations is kept and used instead.
        if (this.animations == null)
            initAllAnimations();

        // The field passed here replaces the constructor's one, and the runnable reads this field
        // on every frame.
        this.recyclerView = recyclerView;
        this.setCurrentAnimation(getRandomAnimation());
        playCurrentAnimation();
    }

    /***
     * Играет текущую анимацию
     */
    private void playCurrentAnimation() {
        //установим максимальное знчение кадра(т.е. учтем кадр с максимальным id)
        maxAnimIndex = 0;
        // The frame count is the largest id in the matrix. For example, the corners-to-centre
        // pattern holds ids 1 to 5 and so runs five frames. The loops read arr[j][i] and bound j
        // by the last row's length, so the matrix must be square.
        int[][] arr = this.currentAnimation.getAnimationMatrix();
        for (int i = 0; i < arr.length; i++)
            for (int j = 0; j < arr[arr.length - 1].length; j++)
                if (maxAnimIndex < arr[j][i])
                    maxAnimIndex = arr[j][i];

        //задаем анимации поле
        animHandler = new Handler();
        // The first frame runs after one full delay, not immediately.
        animHandler.postDelayed(animRunnable, currentAnimation.getDelayTime());
    }

    /***
     * Возвращает случайную анимацию из массива всех анимаций
     * @return fieldAnimation
     */
    private FieldAnimation getRandomAnimation() {
        // An empty list makes this throw, because randomRange(0, -1) yields 0 and get(0) has
        // nothing to return.
        return animations.get(randomRange(0, this.animations.size()-1));
    }


    //поле, на котором проигрывается анимация
    private RecyclerView recyclerView;

    //случайно сгенерированная анимацию поля
    private FieldAnimation currentAnimation;

    /**
     * This handler is created anew on every play on the calling thread's Looper, and the runnable
     * reposts itself through it.
     */
    private Handler animHandler;

    //массив всех анимаций поля
    private ArrayList<FieldAnimation> animations;

    //индекс анимационного кадра
    private int currentAnimIndex = 1;

    //максимальный индекс кадров (при анимации задаваемых)
    private int maxAnimIndex = 1;


    //runable анимации задаваемой поля
    private Runnable animRunnable = new Runnable() {
        // Each run handles one frame and reposts itself until frame maxAnimIndex has been shown.
        @Override
        public void run() {
            //при начале проигрывания анимации, скрываем все ячейки
            if(currentAnimIndex == 1){
                // Only cells that currently have a bound view holder are hidden; the others are
                // skipped.
                for(int i =0; i < recyclerView.getAdapter().getItemCount(); i++){
                    RecyclerView.ViewHolder cell = recyclerView.findViewHolderForAdapterPosition(i);
                    if(cell != null)
                        cell.itemView.setVisibility(View.INVISIBLE);
                }
            }
            //получаем матрицу данных анимации
            int[][] animMatrix = currentAnimation.getAnimationMatrix();

            //поле квадратное: длина и высота совпадают
            int max = animMatrix.length;
            //проходимся по полю
            for(int i = 0; i < max; i++){
                // The matrix side must equal the grid width for i * max + j to match adapter
                // positions. For example, row 2, column 3 of a 5x5 field is position 13.
                for(int j = 0; j < max; j++){
                    // проверяем на анимационное совпадение
                    if(animMatrix[i][j] == currentAnimIndex){
                        //получаем  cell и для нее задаем нашу любимую анимацию и отображаем ее (виднимая)..
                        RecyclerView.ViewHolder cell = recyclerView.findViewHolderForAdapterPosition(i * max + j);
                        // A cell without a bound view holder misses its frame and is not visited
                        // again in later frames.
                        if(cell != null) {
                            cell.itemView.setVisibility(View.VISIBLE);
                            // The animation resource is loaded separately for every revealed cell.
                            cell.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_cell));
                        }
                    }
                }
            }
            //после того, как мы обошли поле и проставили анимации, добавим индекс анимационного фрейма..
            currentAnimIndex++;
            // After the last frame the counters are reset, so the next play starts at frame 1 with
            // the hide pass. maxAnimIndex is recomputed on the next play.
            if(currentAnimIndex <= maxAnimIndex) animHandler.postDelayed(this, currentAnimation.getDelayTime());
            else{
                //сбрасываем все
                currentAnimIndex = 1;
                maxAnimIndex = 0;
            }
        }
    };

    //базовый контекст..
    private Context context;

    /***
     * Устанавливает текущую анимацию
     * @param currentAnimation анимация
     */
    private void setCurrentAnimation(FieldAnimation currentAnimation) {
        this.currentAnimation = currentAnimation;
    }

    /***
     * Генерирует случайное целое в указанном интервале
     * @param min минимум включительно
     * @param max максимум включительно
     * @return  в диапозоне:  >= min и <= max
     */
    private int randomRange(int min, int max){
        // Both ends are inclusive. Math.random() lies in [0,1), so with min 0 and max 6 the
        // product lies in [0,7) and truncates to 0..6.
        return min + (int)(Math.random() * ((max - min) + 1));
    }
}
