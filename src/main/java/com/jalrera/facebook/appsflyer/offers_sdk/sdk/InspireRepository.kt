package com.jalrera.facebook.appsflyer.offers_sdk.sdk

import java.util.Locale

object InspireRepository {

    /**
     * Picks a random entry, then its text for the device language, then English, then an empty
     * string.
     */
    fun getDefaultMessage() : String {
        // Locale language codes are lowercase, e.g. "de", so they are uppercased to match the map
        // keys.
        val lang = Locale.getDefault().language
        val map = inspireList.random()
        // E.g. "de" gives the "DE" text; "ja" has no key, so the "EN" text is used.
        return map[lang.uppercase()] ?: map["EN"] ?: ""
    }

    /**
     * Must stay non-empty, because random() throws on an empty list. Every map holds an "EN" key,
     * so the empty-string fallback is not reached for this list.
     */
    val inspireList: List<Map<String, String>> = listOf(
        mapOf(
            "EN" to "The victory begins with one step.",
            "RU" to "Победа начинается с одного шага.",
            "FR" to "La victoire commence par un pas.",
            "DE" to "Der Sieg beginnt mit einem Schritt.",
            "IT" to "La vittoria inizia con un passo.",
            "ES" to "La victoria comienza con un paso."
        ),
        mapOf(
            "EN" to "Success is one percent inspiration, ninety-nine percent perspiration",
            "RU" to "Успех — это один процент вдохновения и девяносто девять процентов пота.",
            "FR" to "Le succès est une inspiration de un pour cent, transpiration 99%",
            "DE" to "Erfolg besteht darin, von Versagen zu Versagen zu gehen, ohne den Enthusiasmus zu verlieren",
            "IT" to "Il successo consiste nel passare dal fallimento al fallimento senza perdita di entusiasmo",
            "ES" to "El éxito consiste en ir de fracaso en fracaso sin pérdida de entusiasmo."
        ),
        mapOf(
            "EN" to "You miss 100% of the shots you don’t take",
            "RU" to "Вы промахнётесь 100 раз из 100 бросков, которые так и не сделаете",
            "FR" to "Vous manquez 100% des coups que vous ne prenez pas",
            "DE" to "Sie vermissen 100% der Aufnahmen, die Sie nicht machen",
            "IT" to "Ti manca il 100% degli scatti che non fai",
            "ES" to "Pierdes el 100% de los tiros que no tomas"
        ),
        mapOf(
            "EN" to "No goal is high enough to justify unworthy means to achieve it.",
            "RU" to "Никакая цель не высока настолько, чтобы оправдывала недостойные средства для ее достижения.",
            "FR" to "Aucun objectif n’est suffisamment élevé pour justifier des moyens indignes de l’atteindre.",
            "DE" to "Kein Ziel ist hoch genug, um unwürdige Mittel dafür zu rechtfertigen.",
            "IT" to "Nessun obiettivo è abbastanza alto da giustificare mezzi indegni per raggiungerlo.",
            "ES" to "Ningún objetivo es lo suficientemente alto como para justificar medios indignos de lograrlo."
        ),
        mapOf(
            "EN" to "Build your own dreams, or someone else will hire you to build theirs",
            "RU" to "Воплощайте собственные мечты, или кто-то другой наймёт вас, чтобы воплощать свои",
            "FR" to "Construisez vos propres rêves, ou quelqu'un d'autre vous embauchera pour construire les leurs",
            "DE" to "Erfolg besteht darin, von Versagen zu Versagen zu gehen, ohne den Enthusiasmus zu verlieren",
            "IT" to "Il successo consiste nel passare dal fallimento al fallimento senza perdita di entusiasmo",
            "ES" to "Construye tus propios sueños, o alguien más te contratará para construir los suyos"
        ),
        mapOf(
            "EN" to "The last steps before reaching the goal are always the most difficult.",
            "RU" to "Последние шаги перед достижением цели - всегда самые трудные.",
            "FR" to "Les dernières étapes avant d’atteindre l’objectif sont toujours les plus difficiles.",
            "DE" to "Die letzten Schritte vor dem Erreichen des Ziels sind immer die schwierigsten.",
            "IT" to "Gli ultimi passaggi prima di raggiungere l'obiettivo sono sempre color più difficili.",
            "ES" to "Los últimos pasos antes de alcanzar la meta son siempre los más difíciles."
        ),
        mapOf(
            "EN" to "Great minds have goals, others have desires.",
            "RU" to "У великих умов есть цели, у остальных - желания.",
            "FR" to "Les grands esprits ont des objectifs, les autres ont des désirs.",
            "DE" to "Großartige Köpfe haben Ziele, andere haben Wünsche.",
            "IT" to "Il successo consiste nel passare dal fallimento al fallimento senza perdita di entusiasmo",
            "ES" to "Las grandes mentes tienen metas, otras tienen deseos."
        ),
        mapOf(
            "EN" to "Fall seven times and stand up eight",
            "RU" to "Упади семь раз, поднимись восемь",
            "FR" to "Tomber sept fois et se lever huit",
            "DE" to "Siebenmal fallen und acht stehen",
            "IT" to "Scendi sette volte e alzati in piedi otto",
            "ES" to "Cae siete veces y levántate ocho."
        ),
        mapOf(
            "EN" to "There are no shortcuts to any place worth going",
            "RU" to "К достойной цели нет коротких путей",
            "FR" to "Le succès consiste à passer d'échec en échec sans perte d'enthousiasme",
            "DE" to "Erfolg besteht darin, von Versagen zu Versagen zu gehen, ohne den Enthusiasmus zu verlieren",
            "IT" to "Il successo consiste nel passare dal fallimento al fallimento senza perdita di entusiasmo",
            "ES" to "El éxito consiste en ir de fracaso en fracaso sin pérdida de entusiasmo."
        )

    )


}
