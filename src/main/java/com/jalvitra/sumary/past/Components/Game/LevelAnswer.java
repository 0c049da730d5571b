package com.jalvitra.sumary.past.Components.Game;

/**
 * Ответ игры
 */
public class LevelAnswer {

    /**
     * These are per-cell flags of the answer path. The matrix is square, with the side given at
     * construction.
     */
    private final int CELL_NOT_USED = 0;
    private final int CELL_USED = 1;

    //состояние ячеек поля (используется или нет)
    private int[][] answerWayMatrix;
    //значение ответа
    private int answerValue;

    /**
     * Создание экземпляров класса
     * size - размер поля игры
     */
    public LevelAnswer(int size){

        // A size of 0 gives an empty matrix; a negative size throws NegativeArraySizeException.
        initAnswerWayMatrix(size);
    }

    /**
     * Очищает матрицу-путь ответа..
     */
    public void clearAnswerMatrix(){
        // The size comes from the current matrix's row count, so a matrix installed through
        // setAnswerWayMatrix decides the size after clearing.
        initAnswerWayMatrix(this.getFieldSize());
    }

    /**
     * Инициализация матрицы
     * @param size размер двумерной квадратной матрицы
     */
    private void initAnswerWayMatrix(int size){
        // New Java int arrays are already 0, which equals CELL_NOT_USED; the loop writes that same
        // value explicitly.
        answerWayMatrix = new int[size][size];
        for(int i = 0; i < size; i++){
            for(int j = 0; j < size; j++){
                answerWayMatrix[i][j] = CELL_NOT_USED;
            }
        }
    }

    /**
     * Добавляет ячейку в путь ответа..
     * @param x координата i
     * @param y координата j
     */
    public void addCellToAnswerWay(int x , int y){
        // x is the row and y the column. Out-of-range coordinates throw
        // ArrayIndexOutOfBoundsException.
        answerWayMatrix[x][y] = CELL_USED;
    }

    public boolean isCellOnAnswerWay(int x , int y){
        return answerWayMatrix[x][y] == CELL_USED;
    }

    /**
     * Получает состояние использования ячеек поля (used || not used)
     * @return int[][]
     */
    public int[][] getAnswerWayMatrix() {
        // This returns the live array, so changes made by the caller alter this answer.
        return answerWayMatrix;
    }

    /**
     * Устанавливает состояние ячеек поля (used || not used)
     * @param answerWayMatrix состояние ячеек
     */
    public void setAnswerWayMatrix(int[][] answerWayMatrix) {
        this.answerWayMatrix = answerWayMatrix;
    }

    /**
     * Получает значени ответа
     * @return int
     */
    public int getAnswerValue() {
        return answerValue;
    }

    /**
     * Устанавливает значение ответа
     * @param answerValue значение ответа
     */
    public void setAnswerValue(int answerValue) {
        this.answerValue = answerValue;
    }

    /**
     * Получает размер поля игры
     * @return размер поля игры
     */
    private int getFieldSize(){
        return this.answerWayMatrix.length;
    }
}
