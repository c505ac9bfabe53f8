public class CrosswordInfo {

    protected String storeName; // Имя хранилища
    protected String title; // Название кроссворда
    protected byte rows; // Количество строк
    protected byte columns; // Количество колонок
    protected int bestTime; // Лучшее время
    protected int wordCount; // Число слов
    protected byte status; // Статус (решен/решен с ошибками/открыт)

    public CrosswordInfo() {
        storeName = "";
        title = "";
        rows = 0;
        columns = 0;
        bestTime = 0;
        wordCount = 0;
    }
}
