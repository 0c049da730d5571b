/*
 * Shows and hides four multiplayer screens, a waiting screen plus victory, lose and standoff
 * results, by adding or removing fragments in one container view through the given
 * FragmentManager. A subclass supplies each fragment through four abstract factory methods that
 * the constructor calls once, so every show and hide works on those same four instances. Each show
 * uses add rather than replace, so a fragment already in the container stays under the new one
 * until its own hide method removes it.
 */
package com.jalvitra.sumary.past.Components.Game;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.LoseFragment;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.StandoffFragment;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.VictoryFragment;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.WaitingFragment;

public abstract class MultiplayerFragmentManager {

    public MultiplayerFragmentManager(FragmentManager fragmentManager, int frameLayoutId){
        this.fragmentManager = fragmentManager;
        this.frameLayoutId = frameLayoutId;
        // These overridable calls run inside this constructor, before any subclass field
        // initializer or constructor body, so an implementation must not depend on subclass
        // fields.
        this.waitingFragment = onInitWaitingFragment();
        this.victoryFragment = onInitVictoryFragment();
        this.loseFragment = onInitLoseFragment();
        this.standoffFragment = onInitStandoffFragment();
    }

    /**
     * Показывает фрагмент ожидания
     */
    public void showWaitingFragment(){
        // Создаем новую транзакцию
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Добавляем фрагмент
        transaction.add(this.frameLayoutId, this.waitingFragment);
        // commit only schedules the transaction, so the fragment is attached on a later
        // main-thread pass and isWaitingFragmentVisible can still be false right after this call.
        transaction.commit();
    }

    /**
     * Показывает фрагмент проигрыша
     */
    public void showLoseFragment(int cupCount){
        // Создаем новую транзакцию
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The cup count is handed to the fragment before the add is committed, so it is already
        // set when the fragment is attached.
        loseFragment.setCupCount(cupCount);

        // Добавляем фрагмент
        transaction.add(this.frameLayoutId, this.loseFragment);
        // Adding an instance that is still added throws IllegalStateException, so hideLoseFragment
        // must run before this screen is shown again; the same holds for the other three screens.
        transaction.commit();
    }

    /**
     * Показывает фрагмент победы
     */
    public void showVictoryFragment(int cupCount){
        // Создаем новую транзакцию
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        victoryFragment.setCupCount(cupCount);

        // Добавляем фрагмент
        transaction.add(this.frameLayoutId, this.victoryFragment);
        transaction.commit();
    }

    /**
     * Показывает фрагмент ничьи
     */
    public void showStandoffFragment(){
        // Создаем новую транзакцию
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Добавляем фрагмент
        transaction.add(this.frameLayoutId, this.standoffFragment);
        transaction.commit();
    }

    /**
     * Прячет фрагмент ожидания
     */
    public void hideWaitingFragment(){
        // Создаем новую транзакцию
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Удаляем фрагмент
        transaction.remove(this.waitingFragment);
        transaction.commit();
    }

    /**
     * Removes only the lose fragment; any other fragment in the container, such as the waiting
     * screen, stays.
     */
    public void hideLoseFragment(){
        // Создаем новую транзакцию
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Удаляем фрагмент
        transaction.remove(this.loseFragment);
        transaction.commit();
    }

    public void hideVictoryFragment(){
        // Создаем новую транзакцию
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Удаляем фрагмент
        transaction.remove(this.victoryFragment);
        transaction.commit();
    }

    public void hideStandoffFragment(){
        // Создаем новую транзакцию
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Удаляем фрагмент
        transaction.remove(this.standoffFragment);
        transaction.commit();
    }

    //Видимость фрагментов
    public boolean isVictoryFragmentVisible(){ return this.victoryFragment.isVisible(); }
    /**
     * Fragment.isVisible is true only while the fragment is added, not hidden, and its view is
     * attached and visible, so it lags behind a just-committed show or hide.
     */
    public boolean isLoseFragmentVisible(){ return this.loseFragment.isVisible(); }
    public boolean isWaitingFragmentVisible(){ return this.waitingFragment.isVisible(); }
    public boolean isStandoffFragmentVisible(){ return this.standoffFragment.isVisible(); }

    //Фрагменты
    private WaitingFragment waitingFragment;
    /**
     * Set once in the constructor from the factory methods and never reassigned here.
     */
    private VictoryFragment victoryFragment;
    private LoseFragment loseFragment;
    private StandoffFragment standoffFragment;

    //менеджер фрагментов
    private FragmentManager fragmentManager;
    //id frameLayout контейнера
    private int frameLayoutId;

    /**
     * Returns the FragmentManager given to the constructor.
     */
    private FragmentManager getSupportFragmentManager() { return this.fragmentManager; }

    /**
     * Метод вызываеться при инициализации WaitingFragment (окно-ожидания)
     */
    public abstract WaitingFragment onInitWaitingFragment();

    /**
     * Метод вызываеться при инициализации VictoryFragment (окно-победы)
     */
    public abstract VictoryFragment onInitVictoryFragment();

    /**
     * Метод вызываеться при инициализации LoseFragment (окно-проигрыша)
     */
    public abstract LoseFragment onInitLoseFragment();

    /**
     * Метод вызываеться при инициализации StandoffFragment (окна-ничьи)
     */
    public abstract StandoffFragment onInitStandoffFragment();
}
